/*
 * An F7 member picker with an organization tree on the left. At tree initialisation it collects
 * the "tdcs_commorg" ids the data-permission filters allow and caches them as JSON under
 * "hasPermOrgSet". setFilter reads that cache, so initializeTree must run before any filtering.
 * After new data is created, the tree focuses the node matching the "commorg" custom parameter, or
 * the root. It looks that node up in the cached "treeNodeString" nodes. Changing the effective
 * date clears the chosen items. Every path through setFilter adds a userstatus "1" filter.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.F7SelectedList;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.BizObjApplycationService;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.bussiness.domain.commorg.service.CommOrgDomainService;
import kd.tdc.tdcs.common.util.CommUtils;

public class CommOrgUserF7Edit extends CommOrgStdTreeListPlugin {

    /**
     * 无权限过滤器
     */
    private final static QFilter NO_PERM_FILTER = new QFilter("comm", "=",-1l);
    private final static String HAS_PERM_ORG_SET = "hasPermOrgSet";
    private static final String EFFECT_DATE = "effectdate";
    private static final String F7_SELECTEDLISTAP = "f7selectedlistap";

    private final CommOrgDomainService commOrgDomainService = ServiceFactory.getService(CommOrgDomainService.class);
    @Override
    public void initializeTree(EventObject args) {
        super.initializeTree(args);
        String appNum = BizObjApplycationService.queryBizAppNumberByBizObj(
                "tdcs_commorg", "tdcs");
        List<QFilter> qFilterList = ExternalService.buildDataPermFilters(appNum, "tdcs_commorg");
        DynamicObject[] commOrg = commOrgDomainService.queryOriginalArray("id", qFilterList.toArray(
                new QFilter[0]), null);

        // Null rows are skipped, and collecting into a set drops duplicate ids.
        Set<Long> hasPermOrgSet = Stream.of(commOrg).filter(Objects::nonNull)
                .map(item -> item.getLong("id"))
                .collect(Collectors.toSet());
        this.getView().getPageCache().put(HAS_PERM_ORG_SET,
                SerializationUtils.toJsonString(hasPermOrgSet));
    }
    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        //拿出来上下文的组织
        Object id = this.getView().getFormShowParameter().getCustomParams().get("commorg");
        TreeView treeView = this.getControl("treeview");
        treeView.setRootVisible(true);
        //上下文没有组织 展示整棵树
        if (id == null) {
            treeView.focusNode(this.getTreeModel().getRoot());
        } else {
            //上下文有组织 展开对应的树节点
            String treeListMapStr = this.getView().getPageCache().get("treeNodeString");
            // Without cached tree nodes the method returns before focusing anything, so no node is
            // focused.
            if (HRStringUtils.isBlank(treeListMapStr)) {
                return;
            }
            List<TreeNode> treeNodes = SerializationUtils.fromJsonStringToList(treeListMapStr, TreeNode.class);
            TreeNode focusNode = getFocusNode(treeNodes, id.toString());
            if (focusNode != null) {
                treeView.focusNode(focusNode);
                // Besides focusing the node, this records the context organization as the tree
                // model's current node id.
                this.getTreeModel().setCurrentNodeId(String.valueOf(id));
            } else {
                treeView.focusNode(this.getTreeModel().getRoot());
            }
        }
    }
    /**
     * Searches depth-first and compares ids case-insensitively. It returns the first match, or
     * null if nothing matches.
     */
    private TreeNode getFocusNode(List<TreeNode> treeNodes,String id){
        TreeNode focusNode = null;
        for (TreeNode treeNode : treeNodes) {
            if (treeNode.getId().equalsIgnoreCase(id)) {
                return treeNode;
            }
            if (treeNode.getChildren() != null) {
                focusNode = getFocusNode(treeNode.getChildren(), id);
            }
            if (focusNode != null) {
                return focusNode;
            }
        }
        return focusNode;
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        this.getView().setVisible(false, "creator_name", "creator_number",
                "createtime", "modifier_name", "modifier_number", "modifytime");

    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        //当前生效日期改变的时候把F7选中的分录清空，原因是根据日期来查询生效的F7值
        if (EFFECT_DATE.equals(args.getProperty().getName())) {
            F7SelectedList f7SelectedListAp = this.getControl(F7_SELECTEDLISTAP);
            f7SelectedListAp.removeAllItemsByClient();
        }
    }

    @Override
    public void setFilter(SetFilterEvent evt) {
        // String.valueOf turns a missing current node id into the text "null".
        String nodeIdStr = String.valueOf(treeListView.getTreeModel().getCurrentNodeId());
        Set<Long> hasPermOrgSet = (Set<Long>)SerializationUtils.fromJsonString(this.getView().getPageCache().get(HAS_PERM_ORG_SET), Set.class);
        // For "null", only the status filter at the end is added. For the fixed id literal, the
        // list is limited to all organizations in the permitted set.
        if (StringUtils.equals("null", nodeIdStr) || "8609760E-EF83-4775-A9FF-CCDEC7C0B689".equals(nodeIdStr)) {
            if ("8609760E-EF83-4775-A9FF-CCDEC7C0B689".equals(nodeIdStr)) {
                QFilter commFilter = new QFilter("comm", "in", hasPermOrgSet);
                evt.getQFilters().add(commFilter);
            }
        } else {
            // A current node id that is not numeric throws NumberFormatException here.
            Long nodeId = Long.valueOf(nodeIdStr);
            QFilter commFilter;
            String treeListMapStr = this.getView().getPageCache().get("treeNodeString");
            List<TreeNode> treeNodes = SerializationUtils.fromJsonStringToList(treeListMapStr, TreeNode.class);
            // The map is built only from the top-level nodes of the cached list. A repeated id
            // makes toMap throw IllegalStateException.
            Map<String, List<String>> treeMap = treeNodes.stream()
                    .collect(Collectors.toMap(TreeNode::getId, CommUtils::getChildIdFromTreeNode));
            List<String> childIdList = treeMap.get(nodeIdStr);
            if (!CollectionUtils.isEmpty(childIdList)) {
                // Children outside the permitted set are dropped. Example: children ["11", "12"]
                // with permitted {11} gives comm in [11].
                List<Long> hasPermChildId = childIdList.stream().filter(item -> hasPermOrgSet.contains(Long.valueOf(item))).map(Long::valueOf)
                        .collect(Collectors.toList());
                commFilter = new QFilter("comm", "in", hasPermChildId);
                evt.getQFilters().add(commFilter);
                // The early return skips the leaf filters below, so the active-status filter is added here.
                evt.getQFilters().add(new QFilter("userstatus", "=", "1"));
                return;
            }

            // This point is reached for a node with no listed children. It shows its own members
            // only if the node is in the permitted set.
            if (!hasPermOrgSet.contains(nodeId)) {
                commFilter = NO_PERM_FILTER;
            } else {
                commFilter = new QFilter("comm", "=", nodeId);
            }
            evt.getQFilters().add(commFilter);
        }
        QFilter userFilter = new QFilter("userstatus", "=", "1");
        evt.getQFilters().add(userFilter);
    }

}
