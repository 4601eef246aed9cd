/*
 * Drives the list of "tdcs_commorg" records beside a frame tree. setFilter limits rows to the main
 * orgs the user may view and sorts them. The other handlers open forms, refresh the list and tree,
 * and recount sizes after delete, enable and disable. The handlers share state through the page
 * cache: delete stores the affected frame ids and a "deleteRefreshFlag" before invoking "refresh",
 * and the refresh branch then reads and clears that flag. The tree keys "clickId", "treeParentId",
 * "id", "allTreeNodeString" and "commFrameIdList" are only read here. CountDataProvider adds a
 * member total and a group total to every loaded page of rows.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Delete;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.StatusConvert;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.BizObjApplycationService;
import kd.tdc.tdcs.bussiness.application.CertGroupApplicationService;
import kd.tdc.tdcs.bussiness.application.CommFrameApplicationService;
import kd.tdc.tdcs.bussiness.application.CommOrgApplicationService;
import kd.tdc.tdcs.bussiness.formservice.comm.CommOrgService;
import kd.tdc.tdcs.common.constants.TDCPermConstants;
import kd.tdc.tdcs.common.util.CommUtils;

/**
 * List plugin; each handler below reacts to one list event and works only through the view, its
 * page cache and the injected services.
 */
public class CommOrgListPlugin extends AbstractListPlugin {

    /**
     * 专委会
     **/
    private final CommOrgApplicationService commOrgApplicationService = ServiceFactory.getService(CommOrgApplicationService.class);

    /**
     * Used only to hand to CountDataProvider, which uses it for per-row group counts.
     */
    private final CertGroupApplicationService certGroupApplicationService = ServiceFactory.getService(CertGroupApplicationService.class);

    /**
     * Loads frame records, both for hyperlink parameters and for recounting sizes after delete.
     */
    private final CommFrameApplicationService commFrameApplicationService = ServiceFactory.getService(CommFrameApplicationService.class);
    private static final Log logger = LogFactory.getLog(CommOrgListPlugin.class);

    /**
     * Compares the cached frame id list with the user's current frame ids before guarded
     * operations.
     */
    private final CommOrgService commOrgService = ServiceFactory.getService(CommOrgService.class);
    /**
     * Operation keys that must pass isSameCommFrameId in beforeDoOperation; "refresh",
     * "managementmember" and "managementgroup" are not listed, so they run without that check.
     */
    private final List<String> opNameList = Lists.newArrayList("neworg", "delete", "submit","unsubmit",
                                                               "audit","unaudit","disable","enable","exportbylist");


    /**
     * Adds an org permission filter, a fixed sort order and, in the F7 picker, a date filter on
     * top of the base filters.
     */
    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        IFormView view = this.getView();
        // Stays empty when the view is not a ListView, and the app id lookup below then gets an
        // empty form id.
        String billFormId = "";
        if (view instanceof ListView) {
            billFormId = ((ListView) getView()).getBillFormId();
        }
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(Long.valueOf(RequestContext.get().getCurrUserId()), BizObjApplycationService.queryBizAppIdByBizObj(billFormId, TDCPermConstants.APP_ID_TDCS), "tdcs_commorg", TDCPermConstants.PERMITEM_VIEW);
        // Users with all-org view rights get no org filter; everyone else sees only rows whose
        // frame's main org is in their permitted set.
        if (!result.hasAllOrgPerm()) {
            setFilterEvent.getCustomQFilters().add(new QFilter("commframe.mainorg", "in", result.getHasPermOrgs()));
        }
        // Rows sort by "index", and rows with the same index sort by "number".
        setFilterEvent.setOrderBy("index asc,number asc");
        String formId = this.getView().getFormShowParameter().getFormId();
        // Only in the "bos_listf7" picker, rows are limited to those whose "bsed" date is not
        // later than now.
        if("bos_listf7".equals(formId)){
            setFilterEvent.getCustomQFilters().add(new QFilter("bsed","<=",new Date()));
        }
    }

    @Override
    public void beforeBindData(EventObject args) {
        // Stores the form's custom params as JSON under "customParamMap"; this file never reads
        // that key back.
        super.beforeBindData(args);
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        IPageCache pageCache = getView().getPageCache();
        pageCache.put("customParamMap", SerializationUtils.toJsonString(customParams));
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        HyperLinkClickEvent hyperLinkClickEvent = args.getHyperLinkClickEvent();

        BillList billList = (BillList) hyperLinkClickEvent.getSource();
        ListSelectedRow currentSelectedRowInfo = billList.getCurrentSelectedRowInfo();
        String billStatus = currentSelectedRowInfo.getBillStatus();

        if (HRStringUtils.equals("A", billStatus)) {

            // Cancels the default link action, so only the edit tab opened below appears.
            args.setCancel(true);

            Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
            Long commId = (Long) ((BillListHyperLinkClickEvent) args.getHyperLinkClickEvent()).getCurrentRow().getPrimaryKeyValue();

            // Writes the row's frame id and its "framejobscm" ids into the form's own custom
            // params map, which is then passed to the new form.
            setPrarmByCommId(customParams, commId);
            BillShowParameter showParameter = new BillShowParameter();
            showParameter.setFormId("tdcs_commorg");
            showParameter.setCustomParams(customParams);
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setStatus(OperationStatus.EDIT);
            // The page opens on the focused row's pk, while commId above comes from the clicked
            // row.
            showParameter.setPkId(billList.getFocusRowPkId());
            // When this form closes, closedCallBack sees "commorghyperlink" and refreshes the
            // list.
            showParameter.setCloseCallBack(new CloseCallBack(this, "commorghyperlink"));
            getView().showForm(showParameter);
        }
    }


    /**
     * 根据专委会ID查询专委会信息，并将关联的专委会架构ID和framejobscm ID写入自定义参数
     * @param customParams 自定义参数映射
     * @param commId 专委会ID
     */
    private void setPrarmByCommId(Map<String, Object> customParams,Long commId) {
        // 查询commorg表的专委会信息
        DynamicObject dynamicObject =  commOrgApplicationService.queryOneCommOrg(commId);
        // A missing "commframe_id" would give 0 here, and the lookup below then takes element [0]
        // of the result.
        Long commFrameId = dynamicObject.getLong("commframe_id");
        // 查询commFrame_id对应的专委会框架信息
        DynamicObject commFrameObj = commFrameApplicationService.getCommFrameById(commFrameId)[0];
        // customParams中的id对应commFrame
        customParams.put("id",commFrameId);
        // 获取commFrame中的framejobscm集合
        DynamicObjectCollection framejobscm = commFrameObj.getDynamicObjectCollection("framejobscm");
        // 将framejobscm的ID添加到自定义参数中
        if(!CollectionUtils.isEmpty(framejobscm)){
            // Joins the entry ids with ";", so the new form gets one string instead of a
            // collection; nothing is put when the collection is empty.
            customParams.put("framejobscmId",CommUtils.appendMulitBaseId(framejobscm,";"));
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String opKey = formOperate.getOperateKey();
        if ("delete".equals(opKey)) {
            // An empty selection returns at once, which also skips the frame check below for this
            // delete.
            ListSelectedRowCollection listSelectedData = ((Delete) args.getSource()).getListSelectedData();
            if (listSelectedData.isEmpty()) {
                return;
            }
            List<Long> orgIdList = listSelectedData.stream().map(
                    listSelectedRow -> Long.parseLong(listSelectedRow.getPrimaryKeyValue().toString())).collect(Collectors.toList());
            // Only "id" and "commframe" are loaded, which is enough to read each row's frame id.
            DynamicObject[] dynamicObjects = this.commOrgApplicationService.queryCommOrgDataByPkId("id,commframe", orgIdList);

            // The set removes repeats; for example, deleting three orgs in frames 10, 10 and 12
            // stores {10, 12}.
            Set<Long> commFrameIdSet = Arrays.stream(dynamicObjects).map(d -> d.getLong("commframe.id")).collect(Collectors.toSet());
            if (HRCollUtil.isNotEmpty(commFrameIdSet)) {
                // Stored as Base64 now because after the delete these rows can no longer be
                // queried; afterDoOperation reads the key back to recount those frames.
                getView().getPageCache().put("deleteCommOrgFrameIds", SerializationUtils.serializeToBase64(commFrameIdSet));
            }
        }
        boolean needCheckCommFrame = opNameList.stream().anyMatch(e -> e.equals(opKey));
        if(needCheckCommFrame && !isSameCommFrameId()){
            getView().showErrorNotification(
                    ResManager.loadKDString("你的“专委会架构”权限或数据发生变化，请刷新页面。",
                            "CommOrgStdTreeListPlugin_0", "tdc-tdcs-formplugin"));
            // Cancelling stops the operation itself; the error text asks the user to refresh the
            // page.
            args.setCancel(Boolean.TRUE);
        }
    }

    /**
     * 判断页面缓存中的专委会架构Id是否与当前权限下的一致
     *
     */
    public boolean isSameCommFrameId() {
        IPageCache pageCache = getView().getPageCache();
        String cacheFrameIdList = pageCache.get("commFrameIdList");
        IFormView view = this.getView();
        String billFormId = "";
        if (view instanceof ListView) {
            billFormId = ((ListView) getView()).getBillFormId();
        }
        return commOrgService.isSameCommFrameId(cacheFrameIdList,billFormId);
    }

    /**
     * 操作后调用的方法
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String opKey = args.getOperateKey();

        IPageCache pageCache = getView().getPageCache();

        //新增专委会
        if ("neworg".equals(opKey)) {
            //新增的逻辑
            Map<String, Object> paramMap = new HashMap<>(3);
            paramMap.put("id",getView().getPageCache().get("id"));
            paramMap.put("framejobscmId",getView().getPageCache().get("framejobscmId"));
            String orgTypeId = getView().getPageCache().get("orgTypeId");
            if (!StringUtils.isEmpty(orgTypeId)) {
                paramMap.put("orgTypeId", orgTypeId);
            }

            BaseShowParameter baseShowParameter = new BaseShowParameter();
            baseShowParameter.setFormId("tdcs_commorg");
            baseShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            // The "neworg" callback makes closedCallBack refresh the list once the new record is
            // closed.
            baseShowParameter.setCloseCallBack(new CloseCallBack(this, "neworg"));
            baseShowParameter.setCustomParams(paramMap);
            getView().showForm(baseShowParameter);
        } else if ("refresh".equals(opKey)) {
            //刷新按钮
            BillList billlistap = this.<BillList>getControl("billlistap");
            //刷新单据列表
            billlistap.refresh();

            TreeView treeview = this.<TreeView>getControl("treeview");
            //设值树点击后的时，form(表单)自定义参数
            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            // The tree control may be absent from the layout, in which case only the list is
            // refreshed.
            if (treeview != null) {
                // 非删除情况下刷新才进行处理
                boolean isProcessFocusNode = deleteFocusTreeNode();
                if (isProcessFocusNode) {
                    return;
                }
                String clickId = pageCache.get("clickId");
                String parentId = pageCache.get("treeParentId");
                // The last clicked node is clicked again when it is the fixed root id, or when
                // both it and its parent are known.
                if ("8609760E-EF83-4775-A9FF-CCDEC7C0B689".equals(clickId) || (!StringUtils.isEmpty(clickId) && !StringUtils.isEmpty(parentId))) {
                    treeview.treeNodeClick(parentId, clickId);
                } else {
                    // Otherwise the node from the form's "id" param is clicked with no parent; a
                    // missing param becomes the text "null".
                    treeview.treeNodeClick("", "" + customParams.get("id"));
                }
            }
        } else if ("delete".equals(opKey)) {
            // Must be set before the refresh below, because the refresh branch reads it in
            // deleteFocusTreeNode.
            pageCache.put("deleteRefreshFlag", "true");

            this.getView().invokeOperation("refresh");
            //更新专委会人数
            if (args.getOperationResult().isSuccess()) {
                String deleteCommOrgFrameIds = this.getView().getPageCache().get("deleteCommOrgFrameIds");
                if (HRStringUtils.isEmpty(deleteCommOrgFrameIds)) {
                    return;
                }
                Set<Long> frameIds = (Set<Long>) SerializationUtils.deSerializeFromBase64(deleteCommOrgFrameIds);
                if (HRCollUtil.isEmpty(frameIds)) {
                    return;
                }
                // Each stored frame is reloaded and passed to updateCommOrgSize with its id.
                frameIds.forEach(id -> {
                    DynamicObject frameObj = this.commFrameApplicationService.getCommFrameById(id)[0];
                    this.commOrgApplicationService.updateCommOrgSize(id, frameObj);
                });
            }

        } else if ("enable".equals(opKey) || "disable".equals(opKey)) {
            //启用、禁用按钮
            ListSelectedRowCollection listSelectedData = ((StatusConvert) args.getSource()).getListSelectedData();
            if (listSelectedData.isEmpty()) {
                return;
            }
            List<Long> orgIdList = listSelectedData.stream().map(
                    listSelectedRow -> Long.parseLong(listSelectedRow.getPrimaryKeyValue().toString())).collect(Collectors.toList());

            this.getView().invokeOperation("refresh");
            OperationResult operationResult = args.getOperationResult();
            // A null result counts as success, so sizes are still recomputed.
            boolean success = operationResult == null || operationResult.isSuccess();
            if (success) {
                // Each selected org is reloaded one at a time, and the size of its frame is
                // recomputed; orgs that no longer load are skipped.
                orgIdList.forEach(orgId ->{
                    DynamicObject commOrgDO = this.commOrgApplicationService.getCommOrgDO(orgId);
                    if (commOrgDO != null) {
                        DynamicObject dynamicObject = commOrgDO.getDynamicObject("commframe");
                        this.commOrgApplicationService.updateCommOrgSize(dynamicObject.getLong("id"), dynamicObject);
                    }
                });
            }
        } else if ("managementmember".equals(opKey)) {
            // Opens the member list ("tdcs_commorguser") filtered by "comm" equal to the focused
            // row's id.
            ListSelectedRow listFocusRow = ((Donothing) args.getSource()).getListFocusRow();
            Long commOrgId = (Long) listFocusRow.getPrimaryKeyValue();
            setParameter(commOrgId, listFocusRow.getName(), "tdcs_commorguser", new QFilter("comm", "=", commOrgId));

        } else if ("managementgroup".equals(opKey)) {
            ListSelectedRow listFocusRow = ((Donothing) args.getSource()).getListFocusRow();
            Long commOrgId = (Long) listFocusRow.getPrimaryKeyValue();
            // Same as above but for "tdcs_certificationgroup", filtered by "commorg".
            setParameter(commOrgId, listFocusRow.getName(), "tdcs_certificationgroup", new QFilter("commorg", "=", commOrgId));
        }

    }

    /**
     * 删除后刷新时，重新点击并聚焦架构树节点
     *
     * @return true 跳过后续afterDoOperation代码
     */
    private boolean deleteFocusTreeNode() {
        IPageCache pageCache = getView().getPageCache();
        String deleteRefresh = pageCache.get("deleteRefreshFlag");
        if (!StringUtils.isEmpty(deleteRefresh)) {
            pageCache.put("deleteRefreshFlag", null);
            return filterListAndFocusNode(null);
        }
        return false;
    }

    /**
     * 点击并聚焦架构树节点，架构Id为空时取缓存或自定义参数，仍为空则取根节点
     *
     * @param frameId 架构Id
     * @return 总是返回 true
     */
    private boolean filterListAndFocusNode(String frameId) {
        IPageCache pageCache = getView().getPageCache();
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        TreeView treeview = this.<TreeView>getControl("treeview");
        String parentFrameId = "";
        if(StringUtils.isEmpty(frameId)){
            // With no argument, the frame id comes from cache "id" and then from the "id" param;
            // if both are missing the result is the text "null".
            frameId = pageCache.get("id") != null ? pageCache.get("id") : "" + customParams.get("id");
        }
        // Empty or "null" ids fall back to the fixed root id with no parent; any other id gets
        // that root as its parent.
        if(StringUtils.isEmpty(frameId) || "null".equalsIgnoreCase(frameId)){
            frameId = "8609760E-EF83-4775-A9FF-CCDEC7C0B689";
        }else{
            parentFrameId = "8609760E-EF83-4775-A9FF-CCDEC7C0B689";
        }
        treeview.treeNodeClick(parentFrameId, frameId);
        // 聚焦树节点
        String allTreeListMapStr = this.getView().getPageCache().get("allTreeNodeString");
        if (!StringUtils.isEmpty(allTreeListMapStr)) {
            TreeNode rootTreeNode = SerializationUtils.fromJsonString(allTreeListMapStr, TreeNode.class);
            if ("8609760E-EF83-4775-A9FF-CCDEC7C0B689".equals(frameId)) {
                treeview.focusNode(rootTreeNode);
            } else {
                // Only the root's direct children are searched, so a deeper frame id gets clicked
                // but not focused.
                Map<String, TreeNode> treeNodeMap = rootTreeNode.getChildren().stream()
                        .collect(Collectors.toMap(k -> k.getId(), v -> v));
                TreeNode treeNode = treeNodeMap.get(frameId);
                if (treeNode != null) {
                    treeview.focusNode(treeNode);
                }
            }
        }
        return true;
    }

    /**
     * Opens billFormId as a list in a new main tab, limited by filter, and passes the org's id and
     * name as custom params.
     */
    private void setParameter(Long commOrgId, String commOrgName, String billFormId, QFilter filter) {
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setBillFormId(billFormId);
        showParameter.setCustomParam("commOrgId", commOrgId);
        showParameter.setCustomParam("commOrgName", commOrgName);
        showParameter.getListFilterParameter().setFilter(filter);
        this.getView().showForm(showParameter);
    }

    /**
     * 关闭回调事件
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent args) {
        super.closedCallBack(args);
        String actionId = args.getActionId();
        if (HRStringUtils.equals(actionId, "neworg") || HRStringUtils.equals(actionId, "commorghyperlink")) {
            getView().invokeOperation("refresh");
        }

        Map<String, Object> returnDataMap = (Map<String, Object>) args.getReturnData();
        if (returnDataMap != null) {
            Object frameIdObj = returnDataMap.get("id");
            if (frameIdObj != null) {
                filterListAndFocusNode(frameIdObj.toString());
            }
        }
    }

    /**
     * Swaps in CountDataProvider so every page of list rows carries the two computed totals.
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        args.setListDataProvider(new CountDataProvider(commOrgApplicationService, certGroupApplicationService));
    }

    /**
     * Wraps the standard list data provider and adds two integer fields to each row it returns.
     */
    static class CountDataProvider extends ListDataProvider {

        private CommOrgApplicationService commOrgApplicationService;

        private CertGroupApplicationService certGroupApplicationService;

        CountDataProvider(CommOrgApplicationService commOrgApplicationService,
                          CertGroupApplicationService certGroupApplicationService) {
            this.commOrgApplicationService = commOrgApplicationService;
            this.certGroupApplicationService = certGroupApplicationService;
        }

        /**
         * 获取数据
         * @param start 开始位置
         * @param limit 获取记录条数
         * @return  动态对象集合
         */
        @Override
        public DynamicObjectCollection getData(int start, int limit) {
            // An empty page is returned as is, without registering the extra fields.
            DynamicObjectCollection superList = super.getData(start, limit);
            if (superList.isEmpty()) {
                return superList;
            }
            // 获取动态对象类型
            DynamicObjectType dynamicObjectType = superList.getDynamicObjectType();
            // 注册专委会总人数属性
            dynamicObjectType.registerProperty("commorgtotal", Integer.class, 0, false);
            // 注册认定小组总数属性
            dynamicObjectType.registerProperty("certgrouptotal", Integer.class, 0, false);
            // 提取ID
            List<Long> ids = superList.stream()
                    .map(d -> d.getLong("id"))
                    .collect(Collectors.toList());
            logger.info("commorg list page id is：" + ids);
            // 获取ID对应的专委会人数信息
            Map<Long, Integer> commOrgUserSizeMap = this.commOrgApplicationService.getCommOrgUserSizes(ids);
            // 获取ID对应的认定小组数量信息
            Map<Long, Integer> certGroupSizeMap = this.certGroupApplicationService.getCertGroupSizes(ids);
            // 遍历结果，并设置专委会人数和认定小组数量
            superList.forEach(dynamicObject -> {
                Long pkId = dynamicObject.getLong("id");
                // Rows missing from a map get 0; for example, with counts {5: 3}, row 5 shows 3
                // members and row 6 shows 0.
                Integer userCount = commOrgUserSizeMap.get(pkId) == null ? 0 : commOrgUserSizeMap.get(pkId);
                dynamicObject.set("commorgtotal", userCount);
                Integer groupCount = certGroupSizeMap.get(pkId) == null ? 0 : certGroupSizeMap.get(pkId);
                dynamicObject.set("certgrouptotal", groupCount);
            });
            return superList;
        }
    }

}
