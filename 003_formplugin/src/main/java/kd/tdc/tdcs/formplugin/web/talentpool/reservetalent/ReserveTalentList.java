/*
 * Customizes the reserve-talent list: it sorts rows and blocks opening records that have already
 * left the pool. It also checks exit requests before they run. After any successful operation, it
 * opens a bill built by a remote service, passing the selected rows and the current pool node.
 * beforeDoOperation checks permission, status and a shared pool organization for new_exit, and
 * afterDoOperation then stops multi-row new_exit. Closing any entry or exit bill refreshes the
 * list.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.reservetalent;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IPageCache;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.formservice.FormCommonService;
import kd.tdc.tdcs.bussiness.queryhelper.TalentPoolQueryHelper;
import kd.tdc.tdcs.common.constants.talentpool.reservetalent.ReserveTalentConstant;
import kd.tdc.tdcs.enums.talentpool.ApplyTypeEnum;
import kd.tdc.tdcs.enums.talentpool.InPoolStatusEnum;

/**
 * @description 储备人才列表插件
 */
public class ReserveTalentList extends HRDataBaseList implements ReserveTalentConstant {

    /**
     * Obtained once when the class loads and shared by every instance; it is used only for column
     * setup.
     */
    private static final FormCommonService FORM_BASIC_SERVICE = ServiceFactory.getService(FormCommonService.class);
    /**
     * Compared with the cached talentpool node in afterDoOperation. A match, like an empty node,
     * leaves the pool parameter unset.
     */
    private static final String ALL_NODE_STRING = "8609760E-EF83-4775-A9FF-CCDEC7C0B689";

    @Override
    public void setFilter(SetFilterEvent event) {
        super.setFilter(event);
        // Sort keys apply in order. For example, two rows with the same target competency show the
        // later in-pool date first, and ties fall back to group number.
        event.setOrderBy("targetcompetency asc,intopooldate desc,group.number asc");
    }

    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // Column setup is handed to the shared form service, with person.number as the field
        // argument.
        FORM_BASIC_SERVICE.beforeCreateListColumns(args, "person.number");
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        // 只拦截在池和储备列表的超链接查看操作
        String applyType = getPageCache().get("applytype");
        // An empty applytype in the page cache counts as the in-pool page, so the check also runs
        // when no type was cached.
        boolean isInPoolPage = HRStringUtils.isEmpty(applyType) || ApplyTypeEnum.IN_POOL_PAGE.getStatus().equals(applyType);
        if (isInPoolPage) {
            // Re-reads the status from the database because the list row may be stale. A missing
            // record lets the click proceed.
            DynamicObject dynamicObject = TalentPoolQueryHelper.queryOneReserveTalentById("id,inpoolstatus", getFocusRowPkId());
            if (!HRObjectUtils.isEmpty(dynamicObject)) {
                String inPoolStatus = dynamicObject.getString("inpoolstatus");
                // 若当前员工在池状态为出池，不支持超链接查看操作
                if (HRStringUtils.equals(inPoolStatus, InPoolStatusEnum.OUT_POOL.getStatus())) {
                    getView().showTipNotification(ResManager.loadKDString("员工在池状态发生变更，请手动刷新页面。", "ReserveTalentList_0", "tdc-tdcs-formplugin"));
                    args.setCancel(true);
                }
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        ListSelectedRowCollection selectedRows = getSelectedRows();
        // Only new_exit with at least one selected row is checked here. With nothing selected, the
        // operation is not cancelled here.
        if ("new_exit".equals(operateKey) && selectedRows.size() > 0) {
            // 若勾选人员均属于同一个主业务组织，允许发起出池，否则提示错误信息
            boolean hasExitPoolPerm = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "3=0WAUGB+EOW", "tdcs_reservetalent", "37LT8JOUT1XW");
            if (hasExitPoolPerm) {
                DynamicObject[] reserveTalentInfo = TalentPoolQueryHelper.queryReserveTalentByPkValue("id,talentpool,talentpool.org,inpoolstatus", Lists.newArrayList(selectedRows.getPrimaryKeyValues()));
                // Every returned record's status is checked (none returned counts as changed), and
                // refreshing lets the user see the changed status.
                boolean hasOutPool = reserveTalentInfo.length == 0 || Arrays.stream(reserveTalentInfo).anyMatch(item -> InPoolStatusEnum.OUT_POOL.getStatus().equals(item.getString("inpoolstatus")));
                if (hasOutPool) {
                    getView().showErrorNotification(ResManager.loadKDString("所选人员在池状态已发生变更或为已出池状态，不能发起出池。", "ReserveTalentList_3", "tdc-tdcs-formplugin"));
                    // 不继续操作
                    args.setCancel(true);
                    this.getView().invokeOperation("refresh");
                } else if (selectedRows.size() > 1) {
                    Set<Object> poolOrgs = Arrays.stream(reserveTalentInfo).map(item -> item.get("talentpool.org")).collect(Collectors.toSet());
                    if (!CollectionUtils.isEmpty(poolOrgs) && poolOrgs.size() > 1) {
                        getView().showErrorNotification(ResManager.loadKDString("无法发起出池，当前所选择人员的所在储备池不是同一个主业务组织。", "ReserveTalentList_1", "tdc-tdcs-formplugin"));
                        // 不继续操作
                        args.setCancel(true);
                    }
                }
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // Runs for every successful operation, not just entry and exit. Whether a bill opens
        // depends on the service returning a parameter for the key.
        if (!Objects.isNull(args.getOperationResult()) && args.getOperationResult().isSuccess()) {
            Object[] primaryKeyValues = getSelectedRows().getPrimaryKeyValues();
            // 组织&人才池
            DynamicObject[] reserveTalentInfo = new DynamicObject[primaryKeyValues.length];
            if (operateKey.endsWith("_exit") && primaryKeyValues.length > 0) {
                reserveTalentInfo = TalentPoolQueryHelper.queryReserveTalentByPkValue("id,group,talentpool,talentpool.org", Lists.newArrayList(primaryKeyValues));
                // 目前只发起一个储备员工须选中，只选中一行时支持单个发起
                if (primaryKeyValues.length > 1 && "new_exit".equals(operateKey)) {
                    getView().showErrorNotification(ResManager.loadKDString("目前只支持单选操作，请重新选择。", "ReserveTalentList_2", "tdc-tdcs-formplugin"));
                    return;
                }
            }
            BillShowParameter bsp = (BillShowParameter) HRMServiceHelper.invokeBizService("tdc", "talp", "ITALPService", "buildEntryExitPoolFsp", new Object[]{operateKey});
            if (!Objects.isNull(bsp)) {
                IPageCache pageCache = getPageCache();
                String nodeId = pageCache.get("talentpool");
                // 选中全部节点时不传人才池id
                if (HRStringUtils.isNotEmpty(nodeId) && !ALL_NODE_STRING.equals(nodeId)) {
                    // Once empty and all-nodes values are excluded, the cached node is parsed as a
                    // numeric pool id.
                    bsp.setCustomParam("talentpool", Long.parseLong(nodeId));
                }
                // For a single new_exit, the record's own pool overwrites any pool taken from the
                // tree node.
                if ("new_exit".equals(operateKey) && primaryKeyValues.length == 1) {
                    bsp.setCustomParam("org", reserveTalentInfo[0].getLong("talentpool.org"));
                    bsp.setCustomParam("talentpool", reserveTalentInfo[0].getLong("talentpool"));
                    bsp.setCustomParam("reservetalent", reserveTalentInfo[0].getLong("id"));
                }else if ("batch_exit".equals(operateKey)){
                    bsp.setCustomParam("org", reserveTalentInfo[0].getLong("talentpool.org"));
                    // Each selected record becomes a map of pool and reserve-talent ids, so two
                    // rows give a list of two maps under "person". The org is taken from the first
                    // record only.
                    List<Map<String, Object>> talentList = Lists.newArrayListWithExpectedSize(reserveTalentInfo.length);
                    Arrays.stream(reserveTalentInfo).forEach(reserveTalent -> {
                        Map<String, Object> talentMap = Maps.newHashMap();
                        talentMap.put("talentpool", reserveTalent.getLong("talentpool"));
                        talentMap.put("reservetalent", reserveTalent.getLong("id"));
                        talentList.add(talentMap);
                    });
                    bsp.setCustomParam("person", talentList);
                }
                bsp.setCustomParam("formId", "tdcs_reservetalent");
                // The callback key is the operation key, which closedCallBack matches to decide
                // whether to refresh.
                bsp.setCloseCallBack(new CloseCallBack(this, operateKey));
                getView().showForm(bsp);
            }
        }

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent callBackEvent) {
        super.closedCallBack(callBackEvent);
        String actionId = callBackEvent.getActionId();
        // The four entry and exit action ids trigger refresh; any other action id does nothing.
        switch (actionId) {
            case "new_entry":
            case "batch_entry":
            case "new_exit":
            case "batch_exit":
                this.getView().invokeOperation("refresh");
                break;
            default:
                break;
        }
    }
}
