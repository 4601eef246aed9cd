/*
 * Builds and maintains the left tree of a committee frame list. Frames returned by
 * queryAllCommFrame for this list's bill form sit under the tree root, and committee organisations
 * hang below their frame or below the parent committees they list. refreshCommOrgLeftTree queries
 * the frames and their organisations, fills the three instance collections through
 * parseDynamicObjects and hands them to TreeViewHelper; it then replaces the nodes under the root
 * and caches the frame id set and the serialized tree in the page cache. treeNodeClick first
 * checks through isSameCommFrameId that the cached frame ids still match, then stores the chosen
 * frame id and its job-scheme ids in the page cache and custom parameters. afterCreateNewData
 * reads the cached top-level nodes to focus the node named by the "id" parameter.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CommFrameApplicationService;
import kd.tdc.tdcs.bussiness.application.CommOrgApplicationService;
import kd.tdc.tdcs.bussiness.formservice.comm.CommOrgService;
import kd.tdc.tdcs.common.bo.NodeBo;
import kd.tdc.tdcs.common.util.CommUtils;
import kd.tdc.tdcs.common.util.TreeViewHelper;

/**
 * @Description 专委会左边树结构插件类
 */
public class CommOrgStdTreeListPlugin extends StandardTreeListPlugin implements TreeNodeClickListener {
    /**
     * Frame ids that already got a child through a lowest-level organisation. Frames missing here
     * are later added to commFrameBolist as their own nodes.
     */
    private Map<String,String> existsOrgCommFrameIdMap = new HashMap<>(16);

    /**
     * Flat node list handed to TreeViewHelper: the first lowest-level organisation of each frame
     * plus every frame without one, sorted by parent number.
     */
    private List<NodeBo> commFrameBolist = new ArrayList<>(16);

    /**
     * Maps a parent id to its child nodes; filled through CommUtils.setFatherNodeListMap and
     * cached as "treeListMap".
     */
    private  Map<String,List < NodeBo>> fartherNodeListMap = new HashMap<>(16);

    /**
     * 服务工厂
     */
    private final CommOrgApplicationService commOrgApplicationService = ServiceFactory
        .getService(CommOrgApplicationService.class);

    /**
     * 服务工厂
     */
    private final CommFrameApplicationService commFrameApplicationService = ServiceFactory
        .getService(CommFrameApplicationService.class);

    /**
     * 服务工厂
     */
    private final CommOrgService commOrgService = ServiceFactory.getService(CommOrgService.class);

    @Override
    public void initializeTree(EventObject evt) {
        refreshCommOrgLeftTree();
    }

    /**
     * 重写在操作事件前执行什么操作
     * 
     * @param args
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // 获取操作按钮
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        if ("refresh".equals(operateKey)) {
            // Rebuilding here means a refresh also picks up frames added or removed since the page
            // opened.
            refreshCommOrgLeftTree();
            if (getTreeListView().getTreeModel().getRoot() != null) {
                getTreeListView().getTreeModel().getRoot().setId(null);
            }
        }
    }

    public boolean isSameCommFrameId() {
        IPageCache pageCache = this.getView().getPageCache();
        // 获取缓存中已经加载到左边树上的专委会集合
        String cacheFrameIdList = pageCache.get("commFrameIdList");
        // 目前数据库中的专委会
        IFormView view = getView();
        String billFormId = "";
        if (view instanceof ListView) {
            billFormId = ((ListView)getView()).getBillFormId();
        }
        // The cached value is the Base64 frame id set written by refreshCommOrgLeftTree, or null
        // after an empty result. The comparison itself is done by CommOrgService.
        return commOrgService.isSameCommFrameId(cacheFrameIdList,billFormId);
    }

    private TreeNode refreshCommOrgLeftTree() {
        IPageCache pageCache = this.getView().getPageCache();
        // 查询数据库中权限范围内的所有专委会
        Map<String,NodeBo> commFrameIdMaps = getCommFrameIdMap();
        // 如果专委会集合为空，清空左边树，返回新节点
        if (CollectionUtils.isEmpty(commFrameIdMaps)) {
            TreeView treeview = this.getControl("treeview");
            treeview.deleteAllNodes();
            // A null entry records that no frames were loaded; the method then returns a fresh
            // empty node.
            pageCache.put("commFrameIdList", null);
            return new TreeNode();
        }
        // 将专委会id赋值给一个set
        Set<Long> commFrameIdSet = commFrameIdMaps.keySet().stream().map(Long::parseLong).collect(Collectors.toSet());
        pageCache.put("commFrameIdList", SerializationUtils.serializeToBase64(commFrameIdSet));
        DynamicObject[] dynamicObjects = commOrgApplicationService.queryCommFramJobData(commFrameIdSet);

        // The lowest organisation type id is looked up only while the cache lacks it.
        // parseDynamicObjects compares each organisation's type with that cached value.
        if (pageCache.get("minCommOrgTypeId") == null) {
            // 获取最小层级专委会组织
            CommUtils.getMinCommOrtTypeIdAndNum(getView());
        }
        parseDynamicObjects(dynamicObjects,pageCache);
        //给没有设置上下级关系的专委会添加节点
        for(Map.Entry<String, NodeBo> frame :commFrameIdMaps.entrySet()){
            // Example: with frames F1 and F2 where only F1 has a lowest-level organisation, F2
            // goes into the flat list as its own node.
            if(null==existsOrgCommFrameIdMap.get(frame.getKey())){
                commFrameBolist.add(frame.getValue());
            }
        }
        //根据上级组织编码进行排序
        commFrameBolist = commFrameBolist.stream().sorted(Comparator.comparing(NodeBo::getParentNumber)).collect(
            Collectors.toList());
        TreeViewHelper treeViewHelper = new TreeViewHelper(this.getTreeModel(), commFrameBolist, fartherNodeListMap);
        TreeView treeview = this.getControl("treeview");
        // 先将根节点下的所有节点删除，再整体添加左边树
        if (this.getTreeModel().getRoot() != null) {
            // Only the root's direct children are collected. The root itself stays, so the new
            // nodes below are added as its children.
            List<TreeNode> treeNodeList = this.getTreeModel().getRoot().getChildren();
            List<String> nodeIds = new ArrayList<>(16);
            if (!CollectionUtils.isEmpty(treeNodeList)) {
                for (TreeNode node : treeNodeList) {
                    nodeIds.add(node.getId());
                }
                treeview.deleteNodes(nodeIds);
            }
        }
        TreeNode treeNode = treeViewHelper.initTreeView();
        treeview.addNodes(treeNode.getChildren());
        //  把组织树集合序列化缓存
        String mapString = SerializationUtils.toJsonString(fartherNodeListMap);
        this.getView().getPageCache().put("treeListMap",mapString);
        String treeNodeStr = SerializationUtils.toJsonString(treeNode.getChildren());
        pageCache.put("treeNodeString",treeNodeStr);
        // 缓存整颗树节点
        String allTreeNodeStr = SerializationUtils.toJsonString(treeNode);
        pageCache.put("allTreeNodeString",allTreeNodeStr);
        return treeNode;
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        // Without a cached tree there is nothing to focus, and the id copying below is skipped as
        // well.
        String treeListMapStr = this.getView().getPageCache().get("treeNodeString");
        if (StringUtils.isEmpty(treeListMapStr)) {
            return;
        }
        List<TreeNode> treeNodes = SerializationUtils.fromJsonStringToList(treeListMapStr, TreeNode.class);
        TreeView treeView = this.getControl("treeview");
        // Example: if the "id" parameter equals a top-level node id, ignoring case, that node is
        // focused. If no node matches or no id was passed, the root is made visible and focused.
        if ("tdcs_commorgtreelist".equals(this.getView().getEntityId()) && treeNodes.size() > 0) {
            Object id = this.getView().getFormShowParameter().getCustomParams().get("id");
            if (id != null) {
                List<TreeNode> collect = treeNodes.stream().filter(treeNode -> treeNode.getId()
                    .equalsIgnoreCase(id.toString())).collect(Collectors.toList());
                if (CollectionUtils.isEmpty(collect)) {
                    treeView.setRootVisible(true);
                    treeView.focusNode(this.getTreeModel().getRoot());
                } else {
                    treeView.focusNode(collect.get(0));
                }
            } else {
                treeView.setRootVisible(true);
                treeView.focusNode(this.getTreeModel().getRoot());
            }
        }
        IPageCache pageCache = this.getView().getPageCache();
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // Values are copied from the custom parameters only while the cache entry is empty, so ids
        // stored by earlier node clicks are kept.
        if (StringUtils.isEmpty(pageCache.get("id")) && customParams.get("id") != null) {
            pageCache.put("id", customParams.get("id").toString());
        }
        if (StringUtils.isEmpty(pageCache.get("framejobscmId")) && customParams.get("framejobscmId") != null) {
            pageCache.put("framejobscmId", customParams.get("framejobscmId").toString());
        }
    }

    private Map<String, NodeBo> getCommFrameIdMap() {
        // Keyed by the frame id string so frames can be matched against existsOrgCommFrameIdMap.
        Map<String, NodeBo> commFrameIdMaps = new HashMap<>(16);
        IFormView view = getView();
        String billFormId = "";
        if(view instanceof ListView){
            billFormId = ((ListView) getView()).getBillFormId();
        }
        DynamicObject[] dynamicObjects = commOrgApplicationService.queryAllCommFrame(billFormId);
        for(DynamicObject dynamicObject : dynamicObjects){
            String frameId = dynamicObject.getString("id");
            NodeBo nodeBo = new NodeBo(frameId,dynamicObject.getString("name"),dynamicObject.getString("number"));
            commFrameIdMaps.put(frameId,nodeBo);
        }
        return commFrameIdMaps;
    }

    private void parseDynamicObjects(DynamicObject[] dynamicObjects,IPageCache pageCache ){
        for(DynamicObject dynamicObject : dynamicObjects){
            // Each organisation row can yield one node under its frame and one more under each
            // listed parent committee.
            String commOrgTypeId = CommUtils.parseId(dynamicObject,"commorgtype");
            NodeBo  bo = new NodeBo();
            // Only organisations of the lowest type hang directly under their frame. Example: for
            // lowest-level X and Y in frame F, X is the first for F, so it enters commFrameBolist
            // and F is marked as present; Y is only added to fartherNodeListMap.
            if(commOrgTypeId.equals(pageCache.get("minCommOrgTypeId"))){
                bo.setParentId(String.valueOf(CommUtils.parseId(dynamicObject, "commframe")));
                bo.setParentName(CommUtils.parseName(dynamicObject, "commframe"));
                bo.setParentNumber(dynamicObject.getDynamicObject("commframe").getString("number"));
                bo.setName(dynamicObject.getString("name"));
                bo.setId(String.valueOf(dynamicObject.getString("id")));
                if(fartherNodeListMap.get(bo.getParentId()) == null){
                    commFrameBolist.add(bo);
                    existsOrgCommFrameIdMap.put(bo.getParentId(),bo.getParentId());
                }
                CommUtils.setFatherNodeListMap(bo,fartherNodeListMap);
            }
            // Parent committees come from the multi-basedata field "parentcomm", whose rows hold
            // the referenced record under "fbasedataid". Rows without parents stop here.
            DynamicObjectCollection dynamicObjectCollection = dynamicObject.getDynamicObjectCollection("parentcomm");
            if(dynamicObjectCollection == null || dynamicObjectCollection.size()<1){
                continue;
            }
            // Each parent gets its own bo, so the one stored under the frame or an earlier parent keeps its parent fields.
            for (DynamicObject dynaObject : dynamicObjectCollection) {
                DynamicObject object = (DynamicObject)dynaObject.get("fbasedataid");
                if(object != null){
                    bo = new NodeBo();
                    bo.setParentId(object.getString("id"));
                    bo.setParentName(object.getString("name"));
                    bo.setParentNumber(object.getString("number"));
                    bo.setName(dynamicObject.getString("name"));
                    bo.setId(String.valueOf(dynamicObject.getString("id")));
                    // Example: an organisation Z with parents P1 and P2 is listed under both P1
                    // and P2 in the map, but never in the flat list.
                    CommUtils.setFatherNodeListMap(bo,fartherNodeListMap);
                }
            }
        }
    }

    @Override
    public void treeNodeClick(TreeNodeEvent evt) {
        // A stale frame set cancels the click and asks the user to refresh, so no ids are cached
        // from an outdated tree.
        if (!isSameCommFrameId()) {
            evt.setCancel(true);
            getView().showErrorNotification(ResManager.loadKDString("你的“专委会架构”权限或数据发生变化，请刷新页面。","CommOrgStdTreeListPlugin_0","tdc-tdcs-formplugin"));
            return;
        }
        String nodeId = evt.getNodeId().toString();
        String parentId = evt.getParentNodeId().toString();
        // Empty node ids and a missing cached tree end the handler before anything is stored.
        if (StringUtils.isEmpty(nodeId)) {
            return;
        }
        String treeListMapStr = this.getView().getPageCache().get("treeNodeString");
        if (StringUtils.isEmpty(treeListMapStr)) {
            return;
        }
        List<TreeNode> treeNodes = SerializationUtils.fromJsonStringToList(treeListMapStr, TreeNode.class);
        Set<String> frameIdSet = treeNodes.stream().map(TreeNode::getId).collect(Collectors.toSet());
        // Top-level node ids are frame ids, so a click on one selects that frame directly and
        // clears the organisation type.
        if (frameIdSet.contains(nodeId)) {
            setFrameIdAndJobScmId(nodeId);
            this.getView().getPageCache().put("orgTypeId", null);
        } else if (!nodeId.equals(this.getTreeModel().getRoot().getId()) && !"null".equalsIgnoreCase(nodeId) && !"8609760E-EF83-4775-A9FF-CCDEC7C0B689".equals(nodeId)) {
            //根据选中的节点查询当前信息
            DynamicObject dynamicObject = commOrgApplicationService.queryOneCommOrg(Long.parseLong(nodeId));
            if (dynamicObject != null) {
                //存储组织类型
                String orgTypeId = dynamicObject.getString("commorgtype_id");
                this.getView().getPageCache().put("orgTypeId", orgTypeId);
                // The organisation's frame, not the organisation, becomes the selected "id".
                setFrameIdAndJobScmId(dynamicObject.getString("commframe_id"));
            }

        } else if (nodeId.equals(this.getTreeModel().getRoot().getId()) || "8609760E-EF83-4775-A9FF-CCDEC7C0B689".equals(nodeId)) {
            // Clicking the root or the fixed node clears the selected frame id in both the custom
            // parameters and the cache.
            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            customParams.put("id", null);
            IPageCache pageCache = this.getView().getPageCache();
            pageCache.put("id", null);
        }

        // Recorded for every click that passes the checks above, root clicks included.
        this.getView().getPageCache().put("clickId", nodeId);
        this.getView().getPageCache().put("treeParentId", parentId);
    }

    /**
     * @Description 记录当前选中的专委会架构id及其职位体系id
     */
    private void setFrameIdAndJobScmId(String id) {
        // The id is written to both the show parameter's custom parameters and the page cache, so
        // readers of either see the same frame.
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        customParams.put("id", id);
        IPageCache pageCache = this.getView().getPageCache();
        pageCache.put("id", id);
        // 设置framejobscmId
        DynamicObject commFrameObj = commFrameApplicationService.getCommFrameById(Long.parseLong(id))[0];
        DynamicObjectCollection framejobscm = commFrameObj.getDynamicObjectCollection("framejobscm");
        // Job-scheme ids are joined with ";" by CommUtils. When the frame has none, any
        // framejobscmId stored earlier is left unchanged.
        if (!CollectionUtils.isEmpty(framejobscm)) {
            String jobScmIds = CommUtils.appendMulitBaseId(framejobscm, ";");
            pageCache.put("framejobscmId", jobScmIds);
            customParams.put("framejobscmId", jobScmIds);
        }
    }

}
