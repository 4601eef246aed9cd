/*
 * Serializable record of one person for the review-result view: a number, a head-sculpture string
 * and a display name, each stored and returned as given with no validation.
 */
package kd.tdc.tdcs.common.bo.reviewresult;

import java.io.Serializable;

public class PersonInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    String number;
    String headSculpture;
    String personName;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getHeadSculpture() {
        return headSculpture;
    }

    public void setHeadSculpture(String headSculpture) {
        this.headSculpture = headSculpture;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }
}
