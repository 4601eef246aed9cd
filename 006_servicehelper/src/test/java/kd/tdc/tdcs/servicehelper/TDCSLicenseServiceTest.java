/*
 * Tests the licence service's results. Cert detail rows are stored per pid and group, and each
 * signature is built from a salt made of the group and the account id. The test reads the state,
 * the exception list and the not-exist list from each check.
 */
package kd.tdc.tdcs.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.host.Store;
import kd.hr.hbp.bussiness.cert.HRBizCertSignHelper;
import kd.tdc.tdcs.mservice.api.ITDCSLicenseService;

/** J36: licence checks behind the refusing licence service. */
class TDCSLicenseServiceTest {
    @BeforeEach
    void clear() {
        Store.clear();
    }

    @Test
    void refusalIsReportedAsTheCodeBuildsIt() {
        String group = "tdcs/tdcs_commorguser";
        String salt = group + "-" + RequestContext.get().getAccountId();
        // Pid 11 has a signature over "11" with the real salt, pid 13 has a made-up signature, and
        // pid 12 sits in another group.
        Store.put("tdcs_certdetail", "pid", 11L, "groupid", group, "shastr", HRBizCertSignHelper.getSignData("11", salt));
        Store.put("tdcs_certdetail", "pid", 13L, "groupid", group, "shastr", "forged");
        Store.put("tdcs_certdetail", "pid", 12L, "groupid", "other", "shastr", "s");
        // Person index ids link the people to pids, so Ann is 12 and Bob is 11.
        long ann = Rows.id(Store.put("hrpi_person", "name", "Ann", "personindexid", 12L));
        long bob = Rows.id(Store.put("hrpi_person", "name", "Bob", "personindexid", 11L));
        ITDCSLicenseService service = ServiceFactory.getService(ITDCSLicenseService.class);

        assertEquals("FORBIDDEN", service.verifyCert("tdcs", "tdcs_commorguser").get("infoType"));
        // Pid 13 is listed as an exception because its signature does not match. Pid 12 is listed
        // as not existing because this group has no row for it. Pid 11 appears in neither list.
        Map<String, Object> byPid = service.verifyCertByPid("tdcs", "tdcs_commorguser", List.of(11L, 12L, 13L));
        assertEquals("FORBID", byPid.get("STATE"));
        assertEquals(List.of(13L), byPid.get("EXCEPTID"));
        assertEquals(List.of(12L), byPid.get("NEXISTID"));
        // Ann's index 12 has no row in the group, so her person id is listed and her name appears
        // in MSG.
        Map<String, Object> byPerson = service.verifyCertByPersonId("tdcs", "tdcs_commorguser", List.of(ann, bob));
        assertEquals(List.of(ann), byPerson.get("NEXISTID"));
        assertTrue(byPerson.get("MSG").toString().contains("Ann"));
        // The update is refused, with exeFlag false and a message naming the FORBIDDEN info type.
        Map<String, Object> update = service.updateCertDetail(group);
        assertEquals(Boolean.FALSE, update.get("exeFlag"));
        assertEquals("check infotype is FORBIDDEN", update.get("msg"));
    }
}
