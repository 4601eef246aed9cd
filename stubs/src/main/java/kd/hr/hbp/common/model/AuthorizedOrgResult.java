// Stand-in for the host platform's AuthorizedOrgResult: the orgs a user may see.
package kd.hr.hbp.common.model;

import java.io.Serializable;
import java.util.List;

public class AuthorizedOrgResult implements Serializable {
    private boolean hasAllOrgPerm;
    private List<Long> hasPermOrgs;

    public boolean isHasAllOrgPerm() {
        return hasAllOrgPerm;
    }

    public void setHasAllOrgPerm(boolean hasAllOrgPerm) {
        this.hasAllOrgPerm = hasAllOrgPerm;
    }

    public List<Long> getHasPermOrgs() {
        return hasPermOrgs;
    }

    public void setHasPermOrgs(List<Long> hasPermOrgs) {
        this.hasPermOrgs = hasPermOrgs;
    }
}
