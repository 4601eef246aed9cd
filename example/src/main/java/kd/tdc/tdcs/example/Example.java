/*
 * Stores a frame, a committee type, a committee and a role. It then opens the committee member
 * form for that committee, fills in a non-employee member with one role row, and saves it. Finally
 * it prints the stored member and the committee's member split returned by ITDCSService.
 */
package kd.tdc.tdcs.example;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.tdc.tdcs.mservice.api.ITDCSService;
import kd.tdc.tdcs.servicehelper.ServiceFactory;

/**
 * 示例：做宿主的那部分工作——存入几行数据，打开专委会成员表单并保存，再通过微服务查询成员
 */
public class Example {
    /**
     * The L suffix makes DAY a long, so 30 * DAY = 2,592,000,000 does not overflow int.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    public static void main(String[] args) {
        Date monthAgo = new Date(System.currentTimeMillis() - 30 * DAY);
        DynamicObject frame = Store.put("tdcs_commframe", "number", "F01", "name", "技术专委会架构", "enable", "1");
        DynamicObject type = Store.put("tdcs_commorgtype", "number", "T01", "name", "专委会", "index", 1);
        // The committee takes effect a month ago, is enabled and is the current version.
        DynamicObject comm = Store.put("tdcs_commorg", "number", "C01", "name", "软件专委会", "commframe", frame,
                "commorgtype", type, "bsed", monthAgo, "enable", "1", "iscurrentversion", "1");
        DynamicObject role = Store.put("tdcs_commorgrole", "number", "R01", "name", "主任委员");

        // The commOrgId parameter ties the new member to the stored committee.
        FormView form = Forms.open("tdcs_commorguser", Map.of("commOrgId", comm.getPkValue()));
        IDataModel model = form.getModel();
        model.setValue("isemp", "0");
        model.setValue("name", "李雷");
        model.setValue("phonenum", "13900000000");
        // newentry adds the role row that row index 0 refers to in the two setValue calls below.
        form.invokeOperation("newentry");
        model.setValue("commrole", role.getPkValue(), 0);
        model.setValue("roleeffectdate", new Date(System.currentTimeMillis() - 3 * DAY), 0);
        OperationResult saved = form.invokeOperation("save");
        // Reloading by the model's pk shows what save stored, including the status and join date
        // that this code never sets.
        DynamicObject member = Store.loadOne("tdcs_commorguser", model.getDataEntity().getPkValue());
        System.out.println("save: " + (saved.isSuccess() ? "ok" : form.messages("error")));
        System.out.println("member " + member.getPkValue() + ": " + member.getString("name") + ", status "
                + member.getString("userstatus") + ", joined " + member.getDate("joindate") + ", role "
                + member.getDynamicObjectCollection("roleentry").get(0).getDynamicObject("commrole").getString("name"));

        ITDCSService service = ServiceFactory.getService(ITDCSService.class);
        // The committee pk is cast to Long for the service call.
        System.out.println("ITDCSService.getCommOrgMember(" + comm.getPkValue() + ") = " + service.getCommOrgMember((Long) comm.getPkValue()));
    }
}
