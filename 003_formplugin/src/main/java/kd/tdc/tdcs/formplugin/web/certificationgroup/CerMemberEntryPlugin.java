/*
 * Runs a list selection page over certification member entry rows and hands the chosen rows back
 * to the page that opened it. When the page closes, beforeClosed reloads the selected rows from
 * tdcs_certmemberentry. It groups them by the isemp flag into two lists of maps, and adds a
 * combined list plus ";"-joined names and numbers. The result is returned to the parent.
 * beforeClick runs first on a button press: it blocks OK when more than 20 rows are selected and
 * records the pressed button in the shared result map. setFilter limits the list to rows whose
 * userstatus is "1".
 */
package kd.tdc.tdcs.formplugin.web.certificationgroup;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class CerMemberEntryPlugin extends AbstractListPlugin {

    /**
     * Bound to the tdcs_certmemberentry entity and used only in beforeClosed, to reload the
     * selected rows with the fields the parent needs.
     */
    private final HRBaseServiceHelper CERMEM_HELPER = new HRBaseServiceHelper("tdcs_certmemberentry");

    /**
     * Shared across events: beforeClick writes "btn" here and beforeClosed adds the member data
     * before sending the whole map, so "btn" is present only if a button click reached beforeClick
     * first.
     */
    private Map<String, Object> result = new HashMap<>();

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // The plugin itself is the row-click listener for the list control "billlistap".
        BillList billList = this.getView().getControl("billlistap");
        billList.addListRowClickListener(this);

        // Without these registrations beforeClick would not fire for the OK and close buttons, and
        // "btn" would never be set.
        this.addClickListeners("btnok");
        this.addClickListeners("btnclose");

    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);

        // The selected primary keys serve both as the IN filter for the reload and, unchanged, as
        // the "pkIds" entry of the result.
        Object[] pkIds = getSelectedRows().getPrimaryKeyValues();

        // Each path read by the mapping code below must be listed here, because the query only
        // loads the named fields.
        String selectFields = "id,person,person.id,person.person,person.person.id,person.person.name," +
                "ctteeper,ctteeper.name,ctteeper.person.person,ctteeper.person.person.id," +
                "ctteeper.person.person.name,ctteeper.person.empnumber," +
                "source,isemp,ctteeper.bosuser,membername,membernumber,uniquekey";

        DynamicObject[] dynamicObjects = CERMEM_HELPER.query(selectFields, new QFilter[]{new QFilter("id", QCP.in, pkIds)});

        // The name and number lists are built from the same array in the same order, so position i
        // in both refers to one row; two rows named A and B give "A;B".
        List<String> nameList = Arrays.stream(dynamicObjects)
                .map(row -> row.getString("membername"))
                .collect(Collectors.toList());

        List<String> numberList = Arrays.stream(dynamicObjects)
                .map(row -> row.getString("membernumber"))
                .collect(Collectors.toList());


        // Only rows whose isemp string is exactly "0" go into the "ctteeper" list.
        List<Map<String, String>> ctteeperList = Arrays.stream(dynamicObjects)
                .filter(dynamicObject -> "0".equals(dynamicObject.getString("isemp")))
                .map(dynamicObject -> {
                    Map<String,String> map = new HashMap<>();
                    map.put("ctteeper",dynamicObject.getString("ctteeper.id"));
                    // The two branches test the same flag in opposite ways. A row gets either the
                    // person and employee ids or the bos user id, name and number, and gets member
                    // name and number in both cases.
                    if (dynamicObject.getBoolean("ctteeper.isemp")){
                        map.put("personId",dynamicObject.getString("person.person.id"));
                        map.put("ctteeperName",dynamicObject.getString("membername"));
                        map.put("ctteeperNum",dynamicObject.getString("membernumber"));
                        map.put("ctteeperEmpId",dynamicObject.getString("person.id"));
                    }

                    if (!dynamicObject.getBoolean("ctteeper.isemp")){
                        map.put("ctteeperName",dynamicObject.getString("membername"));
                        map.put("ctteeperNum",dynamicObject.getString("membernumber"));
                        map.put("ctteeperBosUserId",dynamicObject.getString("ctteeper.bosuser.id"));
                        map.put("ctteeperBosUserName",dynamicObject.getString("ctteeper.bosuser.name"));
                        map.put("ctteeperBosUserNumber",dynamicObject.getString("ctteeper.bosuser.number"));
                    }



                    // Every map in this list carries uniquekey and the entry id, whichever branch
                    // ran.
                    map.put("uniquekey",dynamicObject.getString("uniquekey"));
                    map.put("entryid",dynamicObject.getString("id"));
                    return map;
                }).collect(Collectors.toList());


        // Rows whose isemp is exactly "1" become the "employee" list; the parent must read these
        // exact key spellings, including "empLoyeeName" and "empLoyeeNum".
        List<Map<String, String>> empLists = Arrays.stream(dynamicObjects)
                .filter(dynamicObject -> "1".equals(dynamicObject.getString("isemp")))
                .map(dynamicObject -> {
                    Map<String, String> map = new HashMap<>();
                    map.put("employee", dynamicObject.getString("person.id"));
                    map.put("personId", dynamicObject.getString("person.person.id"));
                    map.put("empLoyeeName", dynamicObject.getString("membername"));
                    map.put("empLoyeeNum", dynamicObject.getString("membernumber"));
                    map.put("entryid", dynamicObject.getString("id"));
                    map.put("uniquekey", dynamicObject.getString("uniquekey"));
                    return map;
                })
                .collect(Collectors.toList());

        //设置成员编辑组件
        List<Map<String, String>> allMembers = Arrays.stream(dynamicObjects)
                .map(dynamicObject -> {
                    Map<String, String> map = new HashMap<>(16);

                    map.put("employee", dynamicObject.getString("person.id"));
                    map.put("personId",dynamicObject.getString("person.person.id"));
                    map.put("memberName", dynamicObject.getString("membername"));
                    map.put("memberNumber", dynamicObject.getString("membernumber"));
                    map.put("entryid", dynamicObject.getString("id"));
                    map.put("ctteeper",dynamicObject.getString("ctteeper.id"));
                    map.put("ctteeperBosUserId",dynamicObject.getString("ctteeper.bosuser.id"));
                    map.put("isemp",dynamicObject.getString("isemp"));

                    return map;
                })
                .collect(Collectors.toList());

        result.put("pkIds", pkIds);
        result.put("name", String.join(";", nameList));
        result.put("number", String.join(";", numberList));
        result.put("ctteeper",ctteeperList);
        result.put("employee", empLists);
        result.put("allMembers", allMembers);

        // Sent on every close, whether through OK or close, so the parent tells them apart by the
        // "btn" entry.
        this.getView().returnDataToParent(result);
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control control = (Control) evt.getSource();
        // The 20-row limit applies only to OK: with 21 rows selected, the tip shows, the click is
        // cancelled and "btn" is not recorded.
        if (HRStringUtils.equals(BTN_OK, control.getKey()) && getSelectedRows().size() > 20) {
            this.getView().showTipNotification(ResManager.loadKDString("最多可安排20位评委", "CerMemberEntryPlugin_0", "tdc-tdcs-formplugin"));
            evt.setCancel(true);
            return;
        }
        // Any control other than OK is recorded as "btnclose".
        String opBtn = HRStringUtils.equals(BTN_OK, control.getKey()) ? BTN_OK : "btnclose";
        result.put("btn", opBtn);
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        List<QFilter> listQFilter = e.getQFilters();
        // Added to the existing filter list rather than replacing it, so filters set by the
        // superclass still apply.
        QFilter userFilter = new QFilter("userstatus", QCP.equals, "1");
        listQFilter.add(userFilter);
    }

    /**
     * Key of the OK button, compared against the clicked control in beforeClick.
     */
    private final static String BTN_OK = "btnok";

}
