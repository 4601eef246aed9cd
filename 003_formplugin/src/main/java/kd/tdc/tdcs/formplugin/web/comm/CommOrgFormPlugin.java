package kd.tdc.tdcs.formplugin.web.comm;

import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.constants.HRBaseConstants;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CommFrameApplicationService;
import kd.tdc.tdcs.bussiness.application.CommOrgApplicationService;
import kd.tdc.tdcs.bussiness.application.external.HbjmJobApplicationService;
import kd.tdc.tdcs.bussiness.formservice.comm.CommOrgService;
import kd.tdc.tdcs.common.bo.NodeBo;
import kd.tdc.tdcs.common.util.CommUtils;

/**
 * <p>专委会组织的表单插件</p>
 * <p>实现关键功能:</p>
 * <p>
 * 1.控件的动态显示隐藏: 最低级专委会组织类型显示所属专委会架构、隐藏上级专委会;
 * 非最低级专委会组织类型必须设置上级专委会
 * </p>
 * <p>2.交互动作:
 * 2.1 切换专委会组织类型时,清空上级专委会等控件
 * </p>
 */
public class CommOrgFormPlugin extends AbstractFormPlugin implements SearchEnterListener,
    BeforeF7SelectListener, TabSelectListener {
    /**
     * Supplies the relation queries behind the left tree: scheme to sequence, sequence to family,
     * and family to class, plus the class rows used to find parent classes in getParentJobClass.
     */
    private final HbjmJobApplicationService hbjmJobApplicationService =
            ServiceFactory.getService(
            HbjmJobApplicationService.class);

    /**
     * Reads the job entry rows of parent organizations or of the current record, looks up a single
     * record for the form caption, and updates the organization size after successful save,
     * submit, audit or confirm-change operations.
     */
    private final CommOrgApplicationService commOrgApplicationService =
            ServiceFactory.getService(CommOrgApplicationService.class);

    /**
     * Loads a framework by id to read its framejobscm scheme list. closedCallBack also uses it to
     * write a new scheme list back to the framework.
     */
    private final CommFrameApplicationService commFrameApplicationService =
            ServiceFactory.getService(
            CommFrameApplicationService.class);

    private static final Log logger = LogFactory.getLog(CommOrgFormPlugin.class);

    /**
     * Only used in beforeDoOperation, to ask whether the current user may still use the record's
     * framework for this entity.
     */
    private final CommOrgService commOrgService = ServiceFactory.getService(CommOrgService.class);

    /**
     * Operation keys for which beforeDoOperation runs the framework permission check. The operate
     * key is matched exactly against each entry, so any key not listed here skips that check.
     */
    private final List<String> opNameList =
        Lists.newArrayList("save", "saveandnew", "submit", "unsubmit", "audit", "unaudit", "disable",
            "enable", "insertdata_his", "confirmchange", "confirmchangenoaudit");

    @Override
    public void registerListener(EventObject eventObject) {
        // Search boxes route to search(), the two buttons and two labels route to click(), both F7
        // fields route to beforeF7Select, and tab switches on tabapmsg route to tabSelected.
        // Without these registrations none of those handlers would fire for these controls.
        super.registerListener(eventObject);
        Search leftSearch = this.getControl("jobsearchap");
        leftSearch.addEnterListener(this);
        Search rightSearch = (Search)this.getView().getControl("viewsearchap");
        rightSearch.addEnterListener(this);
        this.addClickListeners("btn_addjobscm", "btn_removejobscm", "memberlab", "grouplab");
        MulBasedataEdit parentCommEdit = this.getControl("parentcomm");
        parentCommEdit.addBeforeF7SelectListener(this);
        BasedataEdit commFrame = this.getControl("commframe");
        commFrame.addBeforeF7SelectListener(this);
        this.addClickListeners("certificationgroup", "commmember");
        Tab tabapmsg = this.getControl("tabapmsg");
        tabapmsg.addTabSelectListener(this);
    }

    /**
     * 初始化
     * @param eve 事件对象
     */
    @Override
    public void afterCreateNewData(EventObject eve) {
        // setModelValue runs first because it puts framejobscmId into the page cache, and
        // initNewCsk and initChangeCsk build the left tree from that key.
        IPageCache pageCache = this.getPageCache();
        this.setModelValue();
        // The lookup runs only when the key is still empty, so later events on the same page reuse
        // the cached minimum type instead of looking it up again. setCommOrgControlVisible and
        // initChangeCsk both read this key.
        if (StringUtils.isEmpty(pageCache.get("minCommOrgTypeId"))) {
            CommUtils.getMinCommOrtTypeIdAndNum(this.getView());
        }
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        /* 以插入历史数据方式打开时，按已有数据初始化左右两侧树 */
        if("insertdata_his".equals(customParams.get("option"))) {
            // With option insertdata_his both trees are rebuilt from existing data. Any other open
            // path starts with the framework's left tree and an empty right tree.
            this.initChangeCsk(pageCache);
            if(HRDateTimeUtils.dayAfter(new Date(), (Date)this.getModel().getValue("bsed"))){
            /* 生效日期早于当前日期时，成立日期不可编辑 */
                this.getView().setEnable(Boolean.FALSE, "registerdate");
            }
        }else {
            this.initNewCsk();
        }
    }

    /**
     * 根据专委会架构绑定的职位体系初始化左侧树，并清空右侧树
     */
    private void initNewCsk(){
        // Builds the left tree from the framework's schemes, then empties the right tree and
        // clears its cache, so later add/remove clicks and searches do not bring back nodes from
        // an earlier state. cleanControlValue then resets parentcomm, adminorg, area and both
        // search boxes.
        this.initCskLeftTreeFromDb();
        TreeView rightTree = this.getControl("jobviewtree");
        rightTree.deleteAllNodes();
        this.getPageCache().put("rightTreeCache", null);
        this.cleanControlValue();
        /* 右侧编辑界面状态隐藏 */
        this.getView().setVisible(Boolean.FALSE, "flexpanelap1");
    }

    /**
     * 初始化岗位体系
     * @param pageCache 页面缓存
     */
    private void initChangeCsk(IPageCache pageCache){
        /* 页面值 */
        DynamicObject dynamicObject = this.getModel().getDataEntity().getDynamicObject("commorgtype");
        // Takes the type from the record when it is set. Otherwise the caller must pass
        // currentCommOrgTypeId as a custom parameter, because toString is called on that value
        // without a null check.
        String currentCommOrgTypeId;
        /* 类型为空时，取自定义参数中传入的类型id */
        if(dynamicObject == null) {
            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            currentCommOrgTypeId = customParams.get("currentCommOrgTypeId").toString();
        }else {
            currentCommOrgTypeId = dynamicObject.getPkValue().toString();
        }
        /* 最低级类型从专委会架构构造左侧树，否则从上级专委会构造 */
        String minCommOrgTypeId = pageCache.get("minCommOrgTypeId");
        // Only the lowest type draws candidates from the framework. Any other type, including the
        // case where minCommOrgTypeId is not cached and so never equals the id, takes its
        // candidates from the selected parent organizations.
        if(currentCommOrgTypeId.equals(minCommOrgTypeId)) {
            this.initCskLeftTreeFromDb();
        }else {
            // A null search text turns off filtering, and the flag "CreateNewData" is not
            // "change", so the right tree and the entry rows are kept while the left tree is
            // rebuilt and cached under initLeftRoot.
            this.initOrSearchJjLeftTreeFromDb(null,"CreateNewData","initLeftRoot");
        }
        // The right tree is filled from this record's own saved jobscmentry rows and cached under
        // rightTreeCache, so remove and search work on the saved selection.
        this.initCskRightTreeFromDb();
        this.getView().setVisible(Boolean.FALSE, "flexpanelap1");
    }

    /**
     * Picks the framework id from the record first and from the custom parameter id second. When
     * neither is present it hides the management panel. It then chooses between the tree tabs and
     * the scheme management panel, depending on whether scheme ids are known.
     */
    private void setModelValue() {
        /* 从数据或自定义参数中取专委会架构，并获取其绑定的职位体系 */
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        /* 获取专委会架构的参数*/
        DynamicObject frameFrameObj = this.getModel().getDataEntity().getDynamicObject("commframe");
        if(frameFrameObj!=null) {
            Long frameId = frameFrameObj.getLong("id");
            // setFrameId also loads the framework's scheme ids into the page cache, which is why
            // the framejobscmId check below can already see them on a new record.
            this.setFrameId(frameId);
        }else if(customParams.get("id")!=null) {
            Long id = Long.parseLong(customParams.get("id").toString());
            this.setFrameId(id);
        }else {
            this.getView().setVisible(Boolean.FALSE, "manageflexpanelap");
        }
        IPageCache pageCache = this.getView().getPageCache();
        // A cached value wins over the custom parameter. The custom parameter value is copied into
        // the cache so later events find it there. With neither, the user is sent to the scheme
        // management panel and the tree tabs stay hidden.
        if (pageCache.get("framejobscmId") != null) {
            this.getView().setVisible(Boolean.FALSE, "mangerjobscmflex");
            this.getView().setVisible(Boolean.TRUE, "tabap");
        } else if (customParams.get("framejobscmId") != null) {
            pageCache.put("framejobscmId", customParams.get("framejobscmId").toString());
            this.getView().setVisible(Boolean.FALSE, "mangerjobscmflex");
            this.getView().setVisible(Boolean.TRUE, "tabap");
        } else {
            this.getView().setVisible(Boolean.TRUE, "mangerjobscmflex");
            this.getView().setVisible(Boolean.FALSE, "tabap");
        }
        /* 缓存自定义参数 */
        pageCache.put("customParamMap", SerializationUtils.toJsonString(customParams));
    }

    /**
     * Writes the framework into the model, caches its ";"-joined scheme ids through
     * getFrameJobScmIds, and makes the management panel visible.
     */
    private void setFrameId(Long id) {
        this.getModel().setValue("commframe", id);
        this.getFrameJobScmIds(id);
        this.getView().setVisible(Boolean.TRUE, "manageflexpanelap");
    }

    /**
     * 根据缓存的“framejobscmId”构造左侧树并渲染，作为初始化节点，其他树从中取值
     */
    private void initCskLeftTreeFromDb() {
        // The left tree is built only when at least one scheme id is cached. With no ids the
        // method returns before touching the tab or the tree, so the tree keeps whatever it showed
        // before.
        IPageCache pageCache = this.getView().getPageCache();
        String framejobscmIds = pageCache.get("framejobscmId");
        List<Long> framejobIdList = this.getFrameJobScmIdList(framejobscmIds);
        if(framejobIdList.size()==0){
            return;
        }
        Tab tab = this.getControl("tabap");
        tab.activeTab("edittabpage");
        this.constructCskLeftTree(framejobIdList);
    }

    /**
     * 初始化树
     */
    private void initTreeView(String treeCache,String controlName) {
        // Acts only when the cached tree string is empty. It replaces the control's content with a
        // single visible root labelled "全部". resetCsk clears the cache just before calling this,
        // so in that path the reset always happens.
        if(StringUtils.isEmpty(treeCache)) {
            TreeView treeView = this.getControl(controlName);
            treeView.deleteAllNodes();
            treeView.addNode(this.getRootTreeNode());
            treeView.setRootVisible(true);
        }
    }

    /**
     * The root is created without an id and opened by default. Only its localized label is set.
     */
    private TreeNode getRootTreeNode() {
        TreeNode rootTree = new TreeNode();
        rootTree.setText(ResManager.loadKDString("全部", "CommOrgFormPlugin_9", "tdc-tdcs-formplugin"));
        rootTree.setIsOpened(true);
        return rootTree;
    }

    /**
     * 解析专委会架构的职位体系id
     * @param framejobscmIds 以;分隔的职位体系id
     * @return List<Long> 专委会架构的职位体系idList
     */
    private List<Long> getFrameJobScmIdList(String framejobscmIds) {
        /* 封装为岗位ids */
        List<Long> framejobIdList = new ArrayList<>(8);
        // Parses the cached id string. For example "101;102" gives [101, 102], "101" gives [101],
        // and null gives an empty list. A segment that is not a number makes Long.parseLong throw.
        if(framejobscmIds==null){
            return framejobIdList;
        }
        if(framejobscmIds.contains(";")) {
            String[] split = framejobscmIds.split(";");
            for (String str : split) {
                framejobIdList.add(Long.parseLong(str));
            }
        }else {
            framejobIdList.add(Long.parseLong(framejobscmIds));
        }
        return framejobIdList;
    }

    /**
     *
     * @param framejobIdList 专委会框架的职位体系id列表
     */
    private void constructCskLeftTree(List<Long> framejobIdList) {
        /* 专委会架构下岗位序列信息 */
        TreeNode rootTree = new TreeNode();
        /* 岗位序列 */
        Map<String, TreeNode> seqTreeNodeMap =  this.setScmAndSeqTreeNode(framejobIdList,rootTree);
        /* 岗位族关系 */
        Map<String, TreeNode> familyTreeNodeMap = this.setSeqAndFamilyTreeNode(framejobIdList,seqTreeNodeMap);
        /* 岗位族节点下挂岗位类别节点 */
        this.setFamilyAndClassTreeNode(framejobIdList, familyTreeNodeMap);
        // The synthetic root collects one node per scheme. The three builder calls must run in
        // this order, because each one returns the node map of its level, keyed by "schemeId:"
        // plus control name plus id, which the next level uses to find its parents.
        TreeView leftTreeView = this.getControl("jobscmtree");
        /* 每次渲染前先重置 */
        leftTreeView.deleteAllNodes();
        leftTreeView.setRootVisible(true);
        // Only the scheme nodes are added, never the synthetic root, and the view is cleared first
        // so a second build does not duplicate nodes.
        leftTreeView.addNodes(rootTree.getChildren());
        /* 缓存左侧树初始化的数据 */
        IPageCache pageCache = this.getPageCache();
        // This JSON snapshot is the full candidate tree. The add button prunes a copy of it,
        // addLoseId walks it to find ancestor ids, and the left search filters it.
        pageCache.put("initLeftRoot", SerializationUtils.toJsonString(rootTree.getChildren()));
    }

    /**
     * 构造岗位类别节点树
     * @param framejobIdList 职位体系idList
     * @param familyTreeNodeMap 岗位族树节点映射
     */
    private void setFamilyAndClassTreeNode(List<Long> framejobIdList, Map<String, TreeNode> familyTreeNodeMap) {
        /* 岗位类别存在层级关系,需要按层级排列后再进行处理*/
        DynamicObject[] classAndSubClassArr = hbjmJobApplicationService.getFamilyAndClassRelation(framejobIdList);
        /* 岗位类别映射表 */
        Map<String, List<DynamicObject>> classAndSubClassMap = new HashMap<>(16);
        // Class rows are grouped by their jobclasslevel string. Rows without a jobclass are
        // dropped before grouping.
        for (DynamicObject dynamicObject : classAndSubClassArr) {
            if(dynamicObject.get("jobclass")!=null){
                /* 按照岗位类别的层级分组 */
                String jobclasslevel = ((DynamicObject)dynamicObject.get("jobclass")).getString("jobclasslevel");
                if (classAndSubClassMap.get(jobclasslevel)==null) {
                    classAndSubClassMap.put(jobclasslevel, Lists.newArrayList(dynamicObject));
                }else {
                    classAndSubClassMap.get(jobclasslevel).add(dynamicObject);
                }
            }
        }
        /* 按照岗位类别的层级 1级 n级顺序***/
        List<String> sortJobclasslevelList = classAndSubClassMap.keySet().stream().sorted().collect(Collectors.toList());
        /* 上一层级的岗位类别树节点映射 */
        Map<String, TreeNode> classTreeNodeMap = new HashMap<>(16);
        // Levels are processed in sorted key order, so that each deeper level finds its parent
        // nodes in classTreeNodeMap, which was filled by the pass before it. Level "1" hangs under
        // family nodes. Any other level hangs under the previous level's class nodes.
        for (String jobclasslevel : sortJobclasslevelList) {
            if("1".equals(jobclasslevel)){
                /* 岗位族跟1级岗位节点的映射 */
                Map<String,List<TreeNode>> familyAndClassNodeListMap = new HashMap<>(16);
                List<DynamicObject> classObjects = classAndSubClassMap.get(jobclasslevel);
                for (DynamicObject object : classObjects) {
                    /* 职位体系ID */
                    String scmId = CommUtils.parseId(object, "jobscm");
                    if("0".equals(scmId)){
                        continue;
                    }
                    String familyId = CommUtils.parseId(object, "jobfamily");
                    if("0".equals(familyId)){
                        continue;
                    }
                    /* 岗位族唯一id */
                    String familyUniqueId = CommUtils.appendStr(scmId, ":", "jobfamily", familyId);
                    // Level-1 class nodes are registered in classTreeNodeMap as they are created,
                    // so the next level can find them as parents. Their parent key is
                    // "schemeId:jobfamily" plus the family id.
                    this.parseDataToMap("jobclass", classTreeNodeMap, familyAndClassNodeListMap, object, scmId, familyUniqueId);
                }
                /* 将1级岗位类别挂到岗位族下 */
                this.doTreeNodeRelation(familyTreeNodeMap,familyAndClassNodeListMap);
                continue;
            }
            /* jobclasslevel>=2的说明是岗位类别的子节点 */
            Map<String, TreeNode> sonClassTreeNodeMap = new HashMap<>(16);
            /* 父节点与子节点映射表 */
            Map<String, List<TreeNode>> sonClassAndParentClassNodeListMap = new HashMap<>(16);
            List<DynamicObject> subClassObjects = classAndSubClassMap.get(jobclasslevel);
            for (DynamicObject object : subClassObjects) {
                String scmId = CommUtils.parseId(object, "jobscm");
                if("0".equals(scmId)){
                    continue;
                }
                // For deeper levels the parent key uses the parent class id, as in
                // "schemeId:jobclass" plus the parent id. Rows with no parent, or a parent id of
                // "0", are skipped.
                DynamicObject parentClassObject = (DynamicObject)((DynamicObject)object.get("jobclass")).get("parent");
                if(parentClassObject==null){
                    continue;
                }
                String parentClassId = parentClassObject.getString("id");
                if("0".equals(parentClassId)) {
                    continue;
                }
                String parentClassUniqueId = CommUtils.appendStr(scmId,  ":", "jobclass", parentClassId);
                this.parseDataToMap("jobclass", sonClassTreeNodeMap, sonClassAndParentClassNodeListMap, object, scmId, parentClassUniqueId);
            }
            /* ------------ 构造子父类树的映射关系 -------------- */
            this.doTreeNodeRelation(classTreeNodeMap,sonClassAndParentClassNodeListMap);
            // From here on only this level's nodes count as parents. For example, level-2 class C2
            // under level-1 class C1 is attached in this pass, and a level-3 class is then matched
            // against C2's key.
            classTreeNodeMap = sonClassTreeNodeMap;
        }
    }

    /**
     * 构建岗位族与岗位序列数据，并将其设置在对应的树节点上
     * @param framejobIdList 职位体系的ids
     * @param seqTreeNodeMap 岗位序列映射
     * @return Map<String, TreeNode>
     */
    private Map<String, TreeNode> setSeqAndFamilyTreeNode(List<Long> framejobIdList, Map<String, TreeNode> seqTreeNodeMap) {
        // Builds family nodes whose parent key is "schemeId:jobseq" plus the sequence id, attaches
        // them to the sequence nodes passed in, and returns the family map for the class pass.
        Map<String, TreeNode> familyTreeNodeMap = new HashMap<>(16);
        Map<String, List<TreeNode>> seqAndFamilyNodeListMap = new HashMap<>(16);
        /* 岗位族关系 */
        DynamicObject[] familyArr = hbjmJobApplicationService.getSeqAndFamilyRelation(framejobIdList);
        // Rows whose scheme or sequence id parses as "0" are skipped, because no parent key can be
        // formed for them.
        for (DynamicObject object : familyArr) {
            String scmId = CommUtils.parseId(object, "jobscm");
            if("0".equals(scmId)){
                continue;
            }
            String seqId = CommUtils.parseId(object, "jobseq");
            if("0".equals(seqId)) {
                continue;
            }
            /* 职位体系下岗位序列的唯一标识 */
            String seqUniqueId =  CommUtils.appendStr(scmId, ":", "jobseq", seqId);
            this.parseDataToMap("jobfamily", familyTreeNodeMap, seqAndFamilyNodeListMap, object, scmId, seqUniqueId);
        }
        /* ----------- 构造节点树映射关系 ------------- */
        this.doTreeNodeRelation(seqTreeNodeMap,seqAndFamilyNodeListMap);
        return familyTreeNodeMap;
    }

    /**
     * 构建职位体系与岗位序列数据，并将其设置在对应的树节点上
     * @param framejobIdList 职位体系的ids
     * @param rootTree 专委会架构下的根节点
     * @return Map<String, TreeNode>
     */
    private Map<String, TreeNode> setScmAndSeqTreeNode(List<Long> framejobIdList, TreeNode rootTree) {
        /* 岗位序列关系 */
        DynamicObject[] sepArr = hbjmJobApplicationService.getScmAndSeqRelation(framejobIdList);
        /* 职位体系树映射,第一级 */
        Map<String, TreeNode> scmTreeNodeMap = new HashMap<>(16);
        /* 岗位序列树映射,第二级 */
        Map<String, TreeNode> seqTreeNodeMap = new HashMap<>(16);
        /* 职位体系与岗位序列的树映射关系 */
        Map<String, List<TreeNode>> scmAndSeqNodeListMap = new HashMap<>(16);
        // Each scheme node is added to the root only the first time its id appears. Later rows
        // reuse the node stored in scmTreeNodeMap, so the root gets one child per scheme.
        for (DynamicObject object : sepArr) {
            String scmId = CommUtils.parseId(object, "jobscm");
            if("0".equals(scmId)) {
                continue;
            }
            String scmName = CommUtils.parseName(object, "jobscm");
            TreeNode scmTreeNode = new TreeNode(rootTree.getId(), scmId, scmName);
            /* 职位体系节点只添加一次 */
            if(scmTreeNodeMap.get(scmId)==null) {
                rootTree.addChild(scmTreeNode);
                scmTreeNode.setIsOpened(true);
                scmTreeNodeMap.put(scmId, scmTreeNode);
            }
            // Sequence nodes use the bare scheme id as their parent key, which is exactly the key
            // stored in scmTreeNodeMap. That is why the relation step below can attach them.
            this.parseDataToMap("jobseq", seqTreeNodeMap, scmAndSeqNodeListMap, object, scmId, scmId);
        }
        /* 父树跟子树之间的关系(用于树构造) */
        this.doTreeNodeRelation(scmTreeNodeMap,scmAndSeqNodeListMap);
        return seqTreeNodeMap;
    }

    /**
     * 数据转为树节点映射表
     * @param controlName [岗位族 jobfamily / 岗位序列 jobseq / 岗位类别 jobclass] 控件key
     * @param treeNodeMap 树节点映射表
     * @param relationNodeListMap 上下级之间的映射关系
     * @param dynamicObject 原生数据
     * @param scmId 职位体系id
     * @param uniqueParentId 当前父级的唯一id
     */
    private void parseDataToMap(String controlName, Map<String, TreeNode> treeNodeMap, Map<String, List<TreeNode>> relationNodeListMap, DynamicObject dynamicObject, String scmId, String uniqueParentId) {
        /* 控件id */
        String id = CommUtils.parseId(dynamicObject, controlName);
        // An id that parses as "0" produces no node and no relation entry.
        if("0".equals(id)) {
            return;
        }
        String uniqueTreeId = CommUtils.appendStr(scmId, ":", controlName, id);
        String name = CommUtils.parseName(dynamicObject, controlName);
        TreeNode treeNode = new TreeNode(uniqueParentId,uniqueTreeId, name);
        /* 记录上下级节点之间的关系 */
        CommUtils.setTreeNodeListMap(treeNode, relationNodeListMap);
        treeNodeMap.putIfAbsent(uniqueTreeId, treeNode);
    }

    /**
     * 构建子父类树映射关系
     * @param fatherTreeNodeMap 父级节点的映射关系
     * @param relationNodeListMap 上下级之间的映射关系
     */
    private void doTreeNodeRelation(Map<String, TreeNode> fatherTreeNodeMap, Map<String, List<TreeNode>> relationNodeListMap) {
        /* 按父节点id排序 */
        List<String> sortUniqueId = fatherTreeNodeMap.keySet().stream().sorted().collect(Collectors.toList());
        // Parent keys are sorted so that the children are attached in a stable order. A relation
        // list whose parent key is not in the map is skipped.
        for (String id : sortUniqueId) {
            List<TreeNode> treeNodes = relationNodeListMap.get(id);
            if(treeNodes==null||treeNodes.size()==0){
                continue;
            }
            TreeNode fatherNode = fatherTreeNodeMap.get(id);
            /* 将子树挂在父树下 */
            fatherNode.addChildren(treeNodes);
        }
    }

    /**
     * 岗位树加载
     */
    private void treeviewLoad(Map<String, NodeBo> jobClassNodeBoMap, List<DynamicObject> jobArr,TreeView treeView,String pageCacheKey) {
        /* 职位体系id -> 职位体系树节点 */
        Map<String,TreeNode> jobScmTreeNodeMap = new HashMap<>(8);
        /* 岗位树子父节点key关系映射表 */
        Map<String,TreeNode> fatherTreeNodeMap = new HashMap<>(8);

        // Turns flat job rows into a scheme → sequence → family → class tree. fatherTreeNodeMap
        // holds every node created so far, keyed by its unique id, so rows that share a scheme,
        // sequence or family reuse the same node instead of creating a sibling.
        TreeNode jobScmTreeNode;
        String doTreeLoadKey;
        for (DynamicObject dynamicObject : jobArr) {
            /* 岗位树数据分层结构为: 职位体系 -> 岗位序列 -> 岗位族 -> 岗位类别 */
            String jobScmId = CommUtils.parseId(dynamicObject, "jobscm");
            if(jobScmTreeNodeMap.get(jobScmId) == null){
                /* 一级树 根节点为职位体系 */
                jobScmTreeNode=new TreeNode(null,jobScmId, CommUtils.parseName(dynamicObject, "jobscm"), false);
                /* 节点默认展开 */
                jobScmTreeNode.setIsOpened(true);
            }else{
                jobScmTreeNode = jobScmTreeNodeMap.get(jobScmId);
            }
            /* 节点id格式: 职位体系id:控件名+id */
            String treeIdPrefix = CommUtils.appendStr(jobScmId, ":");
            /* 二级树 岗位序列 */
            doTreeLoadKey = this.doTreeLoad(fatherTreeNodeMap, dynamicObject, jobScmTreeNode, "jobseq",treeIdPrefix);
            /* 三级树 岗位族 */
            doTreeLoadKey = this.doTreeLoad(fatherTreeNodeMap, dynamicObject, fatherTreeNodeMap.get(doTreeLoadKey), "jobfamily",treeIdPrefix);
            /* n级树 岗位类别 */
            this.doJobClassTreeLoad(jobClassNodeBoMap, fatherTreeNodeMap, dynamicObject, fatherTreeNodeMap.get(doTreeLoadKey), "jobclass",treeIdPrefix);
            // The scheme node is stored after the row is processed. The first row of a scheme
            // creates the node and later rows fetch it back, so the children collected so far stay
            // attached.
            jobScmTreeNodeMap.put(jobScmId,jobScmTreeNode);
        }
        // Scheme nodes are taken from a HashMap, so their order in the view follows the map's
        // iteration order, not the order of the rows.
        List<TreeNode> treeNodeList = new ArrayList<>(jobScmTreeNodeMap.values());
        /* 设置值 */
        treeView.deleteAllNodes();
        treeView.addNodes(treeNodeList);
        /* 保存到缓存 */
        if(StringUtils.isNotEmpty(pageCacheKey)) {
            IPageCache pageCache = this.getPageCache();
            pageCache.put(pageCacheKey, SerializationUtils.toJsonString(treeNodeList));
        }
    }


    /**
     * 加载非岗位类别树节点
     * @param fatherTreeNodeMap 树父子映射
     * @param dynamicObject 岗位数据
     * @param fatherNode 上级树节点
     * @param controlName 控件
     * @param prefix 公共前缀
     * @return String 当前treeNodeId
     */
    private String doTreeLoad(Map<String,TreeNode> fatherTreeNodeMap,DynamicObject dynamicObject, TreeNode fatherNode, String controlName, String prefix) {
        // Returns the unique id even when the id is "0" and no node is created. The caller uses it
        // as a lookup key for the next level. For example, prefix "S:" with jobseq 7 gives
        // "S:jobseq7".
        String jobId = CommUtils.parseId(dynamicObject, controlName);
        String uniqueId = CommUtils.appendStr(prefix, controlName, jobId);
        if(!"0".equals(jobId)) {
            String jobName =CommUtils.parseName(dynamicObject, controlName);
            if(fatherTreeNodeMap.get(uniqueId) == null){
                TreeNode tn = new TreeNode(fatherNode.getId(),uniqueId, jobName,false);
                fatherTreeNodeMap.put(uniqueId,tn);
                fatherNode.addChild(tn);
            }
        }
        return uniqueId;
    }

    /**
     * 加载岗位类别树节点
     * @param jobClassNodeBoMap 岗位类别父子映射
     * @param fatherTreeNodeMap 树父子映射
     * @param dynamicObject 岗位数据
     * @param fatherNode 上级树节点
     * @param controlName 控件
     * @param prefix 公共前缀
     * @return String 前缀与岗位类别id拼接的字符串
     */
    private String doJobClassTreeLoad(Map<String, NodeBo> jobClassNodeBoMap, Map<String,TreeNode> fatherTreeNodeMap,
            DynamicObject dynamicObject, TreeNode fatherNode,
            String controlName, String prefix) {
        // A class without a parent hangs directly under the family node. A class with a parent is
        // handed to addLoseTreeNode, which first creates the chain of parent classes so the class
        // ends up at its real depth.
        String jobId = CommUtils.parseId(dynamicObject, controlName);
        if(!"0".equals(jobId)) {
            String uniqueId = CommUtils.appendStr(prefix, controlName, jobId);
            DynamicObject parentDynamicObject = dynamicObject.getDynamicObject("jobclass").getDynamicObject("parent");
            String jobName = CommUtils.parseName(dynamicObject, controlName);
            if(parentDynamicObject == null){
                if(fatherTreeNodeMap.get(uniqueId) == null){
                    TreeNode tn = new TreeNode(fatherNode.getId(), uniqueId, jobName,false);
                    fatherTreeNodeMap.put(uniqueId, tn);
                    fatherNode.addChild(tn);
                }
            }else {
                /* 缺失树层级补充递归调用 */
                this.addLoseTreeNode(jobClassNodeBoMap, fatherTreeNodeMap, fatherNode, prefix, jobId, jobName,controlName);
            }
        }
        return CommUtils.appendStr(prefix, jobId);
    }

    /**
     * 补充上级岗位类别缺失时的树节点
     * @param jobClassNodeBoMap 岗位类别父子映射
     * @param fatherTreeNodeMap 树父子映射
     * @param fatherNode 上级树节点
     * @param prefix 前缀
     * @param jobId 树节点id
     * @param name 树节点名称
     * @param controlName 控件
     * @return String 当前节点的唯一id
     */
    private String addLoseTreeNode(Map<String, NodeBo> jobClassNodeBoMap, Map<String,TreeNode> fatherTreeNodeMap,
            TreeNode fatherNode, String prefix,
            String jobId, String name, String controlName) {
        // Recursion stops at a class with no entry in jobClassNodeBoMap, meaning no known parent.
        // Such a class is attached under the family node. For example, with C3→C2 and C2→C1 in the
        // map, the call for C3 recurses to C1, which goes under the family, then C2 under C1, then
        // C3 under C2.
        if(jobClassNodeBoMap.get(jobId) == null){
            String uniqueJobId = CommUtils.appendStr(prefix, controlName, jobId);
            if(fatherTreeNodeMap.get(uniqueJobId)==null){
                TreeNode tn = new TreeNode(fatherNode.getId(), CommUtils.appendStr(prefix, controlName, jobId), name,false);
                fatherTreeNodeMap.put(uniqueJobId,tn);
                fatherNode.addChild(tn);
            }
            return uniqueJobId;
        }

        NodeBo nodeBo = jobClassNodeBoMap.get(jobId);
        String parentId = nodeBo.getParentId();
        String parentName = nodeBo.getParentName();
        // The parent chain is created before the child, so the lookup of parentUniqueJobId below
        // always finds a node. The recursion ends only if the parent links in the map contain no
        // cycle.
        String parentUniqueJobId = this.addLoseTreeNode(jobClassNodeBoMap,
            fatherTreeNodeMap, fatherNode, prefix,
            parentId, parentName, controlName);
        String uniqueJobId = CommUtils.appendStr(prefix, controlName, jobId);
        TreeNode fatherTreeNode = fatherTreeNodeMap.get(parentUniqueJobId);
        if(fatherTreeNodeMap.get(uniqueJobId)==null){
            TreeNode tn = new TreeNode(fatherTreeNode.getId(), uniqueJobId, name,false);
            fatherTreeNodeMap.put(uniqueJobId,tn);
            fatherTreeNode.addChild(tn);
        }
        return uniqueJobId;
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        IPageCache pageCache = this.getPageCache();
        // setModelValue is repeated only when afterCreateNewData has not already cached the scheme
        // ids, for example when an existing record is opened.
        if(pageCache.get("framejobscmId")==null) {
            this.setModelValue();
        }
        if(StringUtils.isEmpty(pageCache.get("minCommOrgTypeId"))) {
            CommUtils.getMinCommOrtTypeIdAndNum(this.getView());
        }
        OperationStatus operationStatus = this.getView().getFormShowParameter().getStatus();
        String dataStatus = (String) this.getModel().getValue("status");
        String enable = (String) this.getModel().getValue("enable");
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        /* 查看或者修改 非暂存且非"10"状态  */
        if((OperationStatus.EDIT.equals(operationStatus) || OperationStatus.VIEW.equals(
                operationStatus)) && !HRStringUtils.equals("A", dataStatus) && !HRStringUtils.equals("10", enable)){
            this.showJobView(pageCache, customParams);
        }else{
            /* 修改状态下且为"10"状态 */
            if(operationStatus.equals(OperationStatus.EDIT) && HRStringUtils.equals("10", enable) && customParams.get(
                    "skipCheckFieldRule") == null){
                this.initChangeCsk(this.getPageCache());
            }
        }
    }

    /**
     * 展示关系图
     * @param pageCache 页面缓存
     * @param customParams 自定义参数值
     */
    private void showJobView(IPageCache pageCache, Map<String, Object> customParams) {
        // Switches to the view tab, hides two labels, opens the member list, and fills
        // treeentryentity from the saved jobscmentry rows. The record's type must be set, because
        // getPkValue is called on it without a null check. The type id is then saved into the
        // custom parameters and the cached copy.
        Tab tab = this.getControl("tabap");
        tab.activeTab("viewtabpage");
        this.getView().setVisible(Boolean.FALSE, "labelap2", "labelap4");
        this.getView().setVisible(Boolean.TRUE, "tabap");
        this.getView().setVisible(Boolean.TRUE, "manageflexpanelap");
        this.getView().setVisible(Boolean.TRUE, "flexpanelap1");
        Tab msgTab = (Tab)this.getView().getControl("tabapmsg");
        msgTab.activeTab("commmember");
        this.showRelaMsg("commmember");
        /* 从表数据 */
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObjectCollection dynamicObjects = dataEntity.getDynamicObjectCollection("jobscmentry");
        // The field names must be listed in the same order as the values in setSetter's addRow
        // call: parent id, id, node name, scheme name.
        this.setEntryValue(dynamicObjects, "pid","id", "job","jobscmview");
        /* 页面值 */
        DynamicObject dynamicObject =    this.getModel().getDataEntity().getDynamicObject("commorgtype");
        String currentCommOrgTypeId = dynamicObject.getPkValue().toString();
        customParams.put("currentCommOrgTypeId",currentCommOrgTypeId);
        pageCache.put("customParamMap", SerializationUtils.toJsonString(customParams));
    }

    /**
     * 填充岗位类别树表格
     * @param dynamicObjects 专委会绑定的岗位信息原生数据
     * @param iddetail 树表格字段
     */
    private void setEntryValue(DynamicObjectCollection dynamicObjects, String... iddetail) {
        // Existing grid rows are deleted first. All new rows are then created in one batch between
        // beginInit and endInit, and updateView pushes the result to the client.
        AbstractFormDataModel model = (AbstractFormDataModel)this.getModel();
        model.deleteEntryData("treeentryentity");
        model.beginInit();
        TableValueSetter setter = new TableValueSetter();
        for (String s : iddetail) {
            setter.addField(s);
        }
        this.setTableValueSetter(setter, dynamicObjects);
        /* 设值到表体 */
        model.batchCreateNewEntryRow("treeentryentity", setter);
        model.endInit();
        this.getView().updateView("treeentryentity");
    }

    /**
     * 设置岗位类别树表格数据
     * @param setter tableValueSetter
     * @param dynamicObjects 专委会绑定的岗位信息原生数据
     */
    private void setTableValueSetter(TableValueSetter setter, DynamicObjectCollection dynamicObjects) {
        // idsMap gives each scheme/level/id combination one generated row id, so every row that
        // refers to the same sequence, family or class links to the same parent row. Sequence rows
        // use the raw scheme id as their parent id. Family rows point at their sequence's
        // generated id, and class rows at their family's.
        Map<String,String> idsMap = new HashMap<>(dynamicObjects.size());
        /* 用于补充缺失父节点的岗位类别关系 */
        Map<String,NodeBo> jobClassNodeBoMap = this.getParentJobClass(dynamicObjects);
        Set<String> setterSet = new HashSet<>();
        for (DynamicObject dynamicObject : dynamicObjects) {
            String jobScmId = CommUtils.parseId(dynamicObject, "jobscm");
            String jobScmName = this.parseLocalName(dynamicObject.getDynamicObject("jobscm"));
            String jobSeqId = CommUtils.parseId(dynamicObject, "jobseq");
            if(!"0".equals(jobSeqId)){
                String jobSeqName = this.parseLocalName(dynamicObject.getDynamicObject("jobseq"));
                this.setSetter(setter, jobScmId, this.getJobId(idsMap, jobScmId, jobSeqId, "jobseq"), jobSeqName, jobScmName,setterSet);
            }
            String jobFamilyId = CommUtils.parseId(dynamicObject, "jobfamily");
            if(!"0".equals(jobFamilyId)) {
                String jobFamilyName = this.parseLocalName(dynamicObject.getDynamicObject("jobfamily"));
                this.setSetter(setter, this.getJobId(idsMap, jobScmId, jobSeqId, "jobseq"), this.getJobId(idsMap, jobScmId, jobFamilyId, "jobfamily"), jobFamilyName, jobScmName,setterSet);
            }
            String jobClassId = CommUtils.parseId(dynamicObject, "jobclass");
            if(!"0".equals(jobClassId)) {
                String jobClassName = this.parseLocalName(dynamicObject.getDynamicObject("jobclass"));
                // When no class in the data has a parent, each class row hangs straight under its
                // family. Otherwise addLoseJobClass rebuilds the parent chain first, so nested
                // classes get their real depth.
                if(jobClassNodeBoMap.size()==0){
                    this.setSetter(setter, this.getJobId(idsMap, jobScmId, jobFamilyId, "jobfamily"), this.getJobId(idsMap, jobScmId, jobClassId, "jobclass"), jobClassName, jobScmName,setterSet);
                }else {
                    this.addLoseJobClass(jobClassNodeBoMap, setter, idsMap, jobScmId, jobScmName, jobFamilyId, jobClassId, jobClassName, "jobfamily",setterSet);
                }
            }
        }
    }

    /**
     * 递归补充缺失的上级岗位类别数据
     * @param jobClassNodeBoMap 岗位类别键值对 map
     * @param setter tableValueSetter
     * @param idsMap 缓存树ID值
     * @param jobScmId 职位体系ID
     * @param jobScmName 职位体系名称
     * @param parentJobClassId 上级节点ID[初次调用时为岗位族ID]
     * @param jobClassId 岗位类别ID
     * @param jobClassName 岗位类别名称
     * @param flag 树节点关系标识：jobfamily岗位族、jobclass岗位类别
     * @param setterSet tableValueSetter中已存在的数据
     * @return 当前岗位类别ID
     */
    private String addLoseJobClass(Map<String,NodeBo> jobClassNodeBoMap,
            TableValueSetter setter, Map<String, String> idsMap,
            String jobScmId, String jobScmName,
            String parentJobClassId, String jobClassId, String jobClassName, String flag
        ,Set<String> setterSet
            ) {
        /* 递归终止 */
        if(jobClassNodeBoMap.get(jobClassId) == null){
            // End of the recursion: a class with no known parent is linked to parentJobClassId
            // under the given flag, which on the outermost call is the family. Its own row id
            // comes from idsMap.
            this.setSetter(setter, this.getJobId(idsMap, jobScmId, parentJobClassId, flag), this.getJobId(idsMap, jobScmId, jobClassId, "jobclass"), jobClassName, jobScmName,setterSet);
            return jobClassId;
        }
        NodeBo nodeBo = jobClassNodeBoMap.get(jobClassId);
        String id = nodeBo.getId();
        String name = nodeBo.getName();
        String parentId = nodeBo.getParentId();
        String parentName = nodeBo.getParentName();
        /* 递归上层数据 */
        String fatherJobClassId = this.addLoseJobClass(jobClassNodeBoMap,
            setter, idsMap,
            jobScmId, jobScmName,
            parentJobClassId, parentId, parentName, flag,setterSet);
        this.setSetter(setter,
                this.getJobId(idsMap, jobScmId, fatherJobClassId, "jobclass"),
                this.getJobId(idsMap, jobScmId, id, "jobclass"),
                name, jobScmName,setterSet);
        return id;
    }

    /**
     * 获取相应树节点的id
     * @param idsMap 已生成的树节点id
     * @param jobId1 职位体系ID
     * @param jobId2 岗位序列/岗位族/岗位类别ID
     * @param flag 树节点关系标识：jobseq岗位序列、jobfamily岗位族、jobclass岗位类别
     * @return 已生成则返回缓存的id，否则生成新id
     */
    private String getJobId(Map<String, String> idsMap, String jobId1, String jobId2, String flag) {
        // The lookup key is made from the scheme id, the node id and the level flag, so a class id
        // and a family id with the same number get different rows. Each new key consumes one id
        // from ORM.genLongId for tdcs_commorg.
        String uniqueId = CommUtils.appendStr(jobId1, jobId2, flag);
        if(idsMap.get(uniqueId)!=null){
            return idsMap.get(uniqueId);
        }
        String id = ORM.create().genLongId("tdcs_commorg")+"";
        idsMap.put(uniqueId,id);
        return id;
    }

    /**
     * 解析
     * @param dynamicObject 树层级数据
     * @return name 解析的名字
     */
    private String parseLocalName(DynamicObject dynamicObject) {
        // Returns "" for a missing reference. setSetter then skips the row because the name is
        // empty.
        if(dynamicObject==null){
            return "";
        }
        return dynamicObject.getString("name");
    }

    /**
     * 设置上下级树关系
     * @param setter tableValueSetter
     * @param parentId 父id
     * @param id id
     * @param job 树节点名称
     * @param jobscmview 职位体系名称
     * @param setterSet tableValueSetter中已存在的数据
     */
    private void setSetter(TableValueSetter setter,String parentId,String id,String job,String jobscmview,Set<String> setterSet){
        // setterSet.add returns false for an id already seen, so each generated id yields at most
        // one grid row. The id is recorded even when the row is skipped for an empty name or
        // scheme name, so later rows with the same id are skipped too.
        if(setterSet.add(id)){
            if(!"0".equals(id)&&StringUtils.isNotEmpty(job)&&StringUtils.isNotEmpty(jobscmview)){
                setter.addRow(parentId,id,job,jobscmview);
            }
        }
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // Visibility is applied after binding so it reflects the loaded type and framework.
        this.setCommOrgControlVisible();
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Object fromPage = customParams.get("fromPage");
        Object hisAction = customParams.get("his_action");
        // Opening from the history action with open_insert_data_page hides the save button. Both
        // custom parameters must be present for this to happen.
        if(fromPage != null && hisAction != null &&
            fromPage.toString().equals("fromHisAction")&&
            hisAction.toString().equals("open_insert_data_page")){
            this.getView().setVisible(false,"bar_save");
        }
    }

    /**
     * 控件的动态显示隐藏: 类型为空或最低级专委会组织类型时显示所属专委会架构、隐藏上级专委会;
     * 否则显示上级专委会并设为必录
     */
    private void setCommOrgControlVisible() {
        // Needs minCommOrgTypeId in the page cache whenever a type is set, because equals is
        // called on the cached value. A missing type or the lowest type shows the framework field.
        // Any other type shows parentcomm as required.
        IPageCache pageCache = this.getView().getPageCache();
        /* 专委会框架、上级专委会动态显隐 */
        DynamicObject dynamicObject = this.getModel().getDataEntity().getDynamicObject("commorgtype");
        if(dynamicObject==null){
            this.getView().setVisible(Boolean.TRUE, "commframe");
            this.getView().setVisible(Boolean.FALSE, "parentcomm");
        }else{
            String currentCommOrgTypeId = dynamicObject.getPkValue().toString();
            String minCommOrgTypeId = pageCache.get("minCommOrgTypeId");
            if(minCommOrgTypeId.equals(currentCommOrgTypeId)){
                this.getView().setVisible(Boolean.TRUE, "commframe");
                this.getView().setVisible(Boolean.FALSE, "parentcomm");
            }else{
                this.setParentCommEnable();
                this.getView().setVisible(Boolean.TRUE, "parentcomm");
                BasedataEdit control = this.getControl("parentcomm");
                control.setMustInput(true);
            }
        }
        this.getView().setVisible(Boolean.FALSE, "hisversionbtn");
    }

    private void setParentCommEnable() {
        // parentcomm can be edited only once a framework is chosen, because beforeF7Select filters
        // the parent lookup by that framework.
        DynamicObject commFrameObj = (DynamicObject)this.getModel().getDataEntity().get("commframe");
        if(commFrameObj==null){
            this.getView().setEnable(Boolean.FALSE,"parentcomm");
        }else{
            this.getView().setEnable(Boolean.TRUE,"parentcomm");
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        String operateKey = formOperate.getOperateKey();
        // The message is logged for every operation, before any check runs.
        logger.info(MessageFormat.format("当前触发的按钮的key为：{0}", formOperate.getOperateKey()));
        /* 保存或确认变更前校验 */
        if("save".equals(operateKey)|| this.isConfireChangeBtn(operateKey)){
            // The checks below do not stop at the first failure. Each failing check cancels the
            // operation and shows its own message, so the user can see several problems at once.
            Boolean registerDateflag = this.compareRegisterDateAndBsed();
            if(!registerDateflag) {
                args.setCancel(true);
            }
            if(!this.compareBesdAndFirstbsed()){
                args.setCancel(true);
            }
            // Save and confirm-change are blocked until the framework's scheme ids have been
            // cached. The message points the user to the scheme management panel.
            IPageCache pageCache = this.getView().getPageCache();
            String framejobscmIds = pageCache.get("framejobscmId");
            if(StringUtils.isEmpty(framejobscmIds)){
                this.getView().showErrorNotification(ResManager.loadKDString("请在“管理信息”面板点击“管理职位体系”添加职位体系方案", "CommOrgFormPlugin_10", "tdc-tdcs-formplugin"));
                args.setCancel(true);
            }
        }
        // addframejobscm needs a framework, because afterDoOperation reads its id and name to open
        // the scheme dialog.
        if ("addframejobscm".equals(operateKey)) {
            DynamicObject frameObj = (DynamicObject)this.getModel().getValue("commframe");
            if (frameObj == null) {
                this.getView().showErrorNotification(ResManager.loadKDString("专委会架构页面状态变更，请刷新页面。", "CommOrgFormPlugin_12", "tdc-tdcs-formplugin"));
                args.setCancel(true);
            }
        }

        // For the operations in opNameList, the framework stored on the record is checked again
        // against the user's rights for this entity. If access has been lost, the operation is
        // cancelled with a message naming the framework.
        boolean needCheckCommFrame = this.opNameList.stream().anyMatch((e) -> {
            return e.equals(operateKey);
        });
        Long commframeId = this.getModel().getDataEntity().getLong("commframe.id");
        String bizObjName = this.getView().getEntityId();
        if (needCheckCommFrame && !this.commOrgService.canUserCommFrame(commframeId, bizObjName)) {
            this.getView().showErrorNotification(ResManager.loadKDString("{0}的功能权限发生变化，请重新选择所属架构", "CommOrgStdTreeListPlugin_1", "tdc-tdcs-formplugin", new Object[]{this.getModel().getDataEntity().getString("commframe.name")}));
            args.setCancel(true);
        }

    }

    /**
     * 用于判断是否是确认变更类按钮
     *
     * @param opKey 按钮的key
     * @return boolean
     */
    private boolean isConfireChangeBtn(String opKey) {
        // Three keys count as confirm-change operations. Only "confirmchange" and
        // "confirmchangenoaudit" are also in opNameList.
        if ("confirmchange".equals(opKey) || "auditconfirmchange".equals(opKey) || "confirmchangenoaudit".equals(opKey) ) {
            return true;
        }
        return false;
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        /* 确认变更、提交、审核成功后展示查看视图 */
        if((this.isConfireChangeBtn(args.getOperateKey()) || "submit".equals(args.getOperateKey()) || "audit".equals(args.getOperateKey())) && args.getOperationResult().isSuccess()) {
            // After a successful confirm-change, submit or audit, the form switches to the
            // read-only relation view and then reapplies the field visibility.
            this.showJobView(this.getPageCache(),this.getView().getFormShowParameter().getCustomParams());
            /* 再次设置控件显隐 */
            this.setCommOrgControlVisible();
        }
        /* 撤销提交、反审核、修订成功后回到编辑视图 */
        if (("unsubmit".equals(args.getOperateKey()) || "unaudit".equals(args.getOperateKey()) || "revise".equals(
                args.getOperateKey())) && args.getOperationResult().isSuccess()) {
            /* 再次设置控件显隐 */
            this.setCommOrgControlVisible();
            /* 初始化岗位-类别树数据的界面 */
            this.initChangeCsk(this.getPageCache());
        }

        if((this.isConfireChangeBtn(args.getOperateKey()) || "submit".equals(args.getOperateKey())
                || "audit".equals(args.getOperateKey()) || "save".equals(args.getOperateKey())) && args.getOperationResult().isSuccess()) {
            // The size update runs after each successful save, submit, audit or confirm-change. It
            // reads commframe from the model and calls getLong on it, so a framework must be set
            // at that point.
            DynamicObject dynamicObject = (DynamicObject)this.getModel().getValue("commframe");
            Long frameId = dynamicObject.getLong("id");
            this.commOrgApplicationService.updateCommOrgSize(frameId, dynamicObject);
        }

        // Opens the scheme dialog as a modal form with the framework's id and name. The dialog's
        // result comes back to closedCallBack under the action id setframejobscm.
        if ("addframejobscm".equals(args.getOperateKey())) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("tdcs_framejobscm");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            Map<String, Object> paramMap = new HashMap<>(4);
            DynamicObject frameObj = this.getModel().getDataEntity().getDynamicObject("commframe");
            paramMap.put("id", frameObj.getLong("id"));
            paramMap.put("name", frameObj.getString("name"));
            showParameter.setCustomParams(paramMap);
            showParameter.setCloseCallBack(new CloseCallBack(this, "setframejobscm"));
            this.getView().showForm(showParameter);
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent args) {
        super.beforeClosed(args);
        String status = (String)this.getModel().getValue("status");
        // A record with status "B" is marked as unchanged before closing.
        if(HRStringUtils.equals("B", status)) {
            this.getModel().setDataChanged(false);
        }
        Map<String,Object> returnDataMap = new HashMap<>(8);
        DynamicObject frameFrameObj = this.getModel().getDataEntity().getDynamicObject("commframe");
        if(frameFrameObj!=null) {
            Long frameId = frameFrameObj.getLong("id");
            returnDataMap.put("id", frameId);
        }
        // Always returns a map to the parent view. It contains the framework id when one is set
        // and is empty otherwise.
        this.getView().returnDataToParent(returnDataMap);
    }

    /**
     * 解析右侧树缓存数据，按路径封装到分录表中
     */
    private void parseTreeAndSetEntry() {
        // Reads the right tree from its cache, turns it into one path string per leaf, and
        // rewrites jobscmentry from those paths. An empty cache leaves the entry rows as they are.
        IPageCache pageCache = this.getView().getPageCache();
        String rightRootString = pageCache.get("rightTreeCache");
        if(StringUtils.isEmpty(rightRootString)){
            return;
        }
        List<TreeNode> rightTreeNodeList = SerializationUtils.fromJsonStringToList(rightRootString, TreeNode.class);
        /* 树路径节点关系 */
        List<String> pathStrList = new ArrayList<>(8);
        for (TreeNode treeNode : rightTreeNodeList) {
            // Each path starts with the scheme id. replaceStr is "schemeId:", which is cut out of
            // every descendant id so that only the level name and number remain.
            this.getTreePath(treeNode, treeNode.getId(), pathStrList, CommUtils.appendStr(treeNode.getId(), ":"));
        }
        this.setDataEntity(pathStrList);
    }

    /**
     * 获取树路径关系树数据
     * @param fatherTreeNode 父节点
     * @param pathStr 树路径
     * @param pathStrList 存放路径的容器
     * @param replaceStr 第一级树ID前缀字符
     */
    private void getTreePath(TreeNode fatherTreeNode, String pathStr, List<String> pathStrList,String replaceStr) {
        // A node without children ends a path. A scheme node with no children yields a one-segment
        // path, which becomes a row with only the scheme set.
        if(CollectionUtils.isEmpty(fatherTreeNode.getChildren())) {
            pathStrList.add(pathStr);
            return ;
        }
        /* 深度优先遍历，每条到叶子节点的路径以;拼接后存入容器，例如 a;e;b;1 */
        for (TreeNode treeNode : fatherTreeNode.getChildren()) {
            /* 以;分隔，并去掉第一级树ID前缀 */
            String appendStr = CommUtils.appendStr(";", treeNode.getId()).replace(replaceStr,"");
            // Following the id format in this file, scheme S with child "S:jobseq1" and grandchild
            // "S:jobfamily2" gives the path "S;jobseq1;jobfamily2".
            pathStr += appendStr;
            this.getTreePath(treeNode, pathStr, pathStrList,replaceStr);
            /* 去掉当前节点后继续遍历同级节点 */
            pathStr = pathStr.replace(appendStr, "");
        }
    }

    /**
     * 填充岗位体系分录
     * @param pathStrList 路径字符串按职位体系/岗位序列/岗位族/岗位类别层级封装成的list
     */
    private void setDataEntity(List<String> pathStrList) {
        // Deletes all jobscmentry rows and then creates one row per leaf path in a single batch,
        // so the entry rows always match the right tree exactly.
        AbstractFormDataModel model = (AbstractFormDataModel)this.getModel();
        model.deleteEntryData("jobscmentry");
        model.beginInit();
        TableValueSetter setter = new TableValueSetter();
        /* 职位体系-岗位序列-岗位族-岗位类别 */
        setter.addField("jobscm");
        setter.addField("jobseq");
        setter.addField("jobfamily");
        setter.addField("jobclass");
        for (String str : pathStrList) {
            /* 超过四层时，岗位类别取路径最后一个节点 */
            String[] jobIdArr = str.split(";");
            // Paths of up to four segments fill the columns by position, and missing positions
            // become 0. Longer paths come from nested classes and take the last segment as the
            // class, so "S;jobseq1;jobfamily2;jobclass3;jobclass4" stores class 4.
            if(jobIdArr.length<=4) {
                setter.addRow(this.getJobId(jobIdArr, 0), this.getJobId(jobIdArr, 1), this.getJobId(jobIdArr, 2), this.getJobId(jobIdArr, 3));
                continue;
            }
            setter.addRow(this.getJobId(jobIdArr, 0), this.getJobId(jobIdArr, 1), this.getJobId(jobIdArr, 2), this.getJobId(jobIdArr, jobIdArr.length-1));
        }
        /* 设值到表体 */
        model.batchCreateNewEntryRow("jobscmentry", setter);
        model.endInit();
        this.getView().updateView("jobscmentry");
    }
    /**
     * 获取岗位类型ID
     * @param jobIdArr 按;拆分后的路径
     * @param i <p>获取的索引:0-职位体系 1-岗位序列 2-岗位族 3-岗位类别</p>
     * @return jobId 相应岗位ID
     */
    private Long getJobId(String[] jobIdArr, int i) {
        // Strips the level names so that only the number is parsed. For example "jobfamily2" gives
        // 2, and an index past the end of the path gives 0.
        String value;
        try {
            /* 下标越界时取0 */
            value = jobIdArr[i]
                    .replaceAll("jobseq","")
                    .replaceAll("jobfamily","")
                    .replaceAll("jobclass","");
        }catch (ArrayIndexOutOfBoundsException e){
            value = "0";
        }
        return Long.parseLong(value);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        // Each handler checks the changed property name on its own. A change to bsed runs both
        // date checks.
        String changeProperty = args.getProperty().getName();
        if(HRStringUtils.equals(changeProperty, "commorgtype")){
            this.setControlVisibleByCommOrgType(args);
        }
        if(HRStringUtils.equals(changeProperty, "commframe")){
            this.changeCommFrame(args);
        }
        if(HRStringUtils.equals(changeProperty, "bsed")||HRStringUtils.equals(changeProperty, "registerdate")){
            this.compareRegisterDateAndBsed();
        }
        if(HRStringUtils.equals(changeProperty, "bsed")||HRStringUtils.equals(changeProperty, "parentcomm")){
            /* 生效日期与上级专委会数据变化时，需要校验生效日期不早于上级专委会的最早生效日期 */
            this.compareBesdAndFirstbsed();
        }
        // The candidate tree is rebuilt from the parents only while at least one parent is
        // selected. The "change" flag also clears the right tree and the entry rows, because
        // earlier picks may no longer be shared by the new parents.
        if(HRStringUtils.equals(changeProperty, "parentcomm") && ((DynamicObjectCollection)this.getModel().getValue("parentcomm")).size() > 0) {
            this.initOrSearchJjLeftTreeFromDb(null,"change","initLeftRoot");
        }
        // A change to framejobscm resets both search boxes and both trees, rebuilds the left tree
        // from the selected scheme ids (fbasedataid_id), and clears the entry rows. The cached
        // framejobscmId is not touched here.
        if (HRStringUtils.equals(changeProperty, "framejobscm")){
            this.resetCsk("jobsearchap","initLeftRoot","jobscmtree");
            this.resetCsk("viewsearchap","rightTreeCache","jobviewtree");
            DynamicObjectCollection jobScmObjs = this.getModel().getDataEntity().getDynamicObjectCollection("framejobscm");
            /* 构造左侧树 */
            if (!CollectionUtils.isEmpty(jobScmObjs)) {
                List<Long> jobScmIds = jobScmObjs.stream().map(d-> d.getLong("fbasedataid_id")).collect(Collectors.toList());
                this.constructCskLeftTree(jobScmIds);
            }
            AbstractFormDataModel model = (AbstractFormDataModel)this.getModel();
            model.deleteEntryData("jobscmentry");
        }
    }

    /**
     * 重置岗位体系
     * @param searchControlName 搜索控件名称
     * @param cacheKey 页面缓存key
     * @param treeControlName 相应树控件key
     */
    private void resetCsk(String searchControlName, String cacheKey, String treeControlName) {
        // The cache is cleared before initTreeView reads it back, so the control always ends up
        // with just the "全部" root.
        Search search = this.getControl(searchControlName);
        search.setSearchKey("");
        IPageCache pageCache = this.getView().getPageCache();
        pageCache.put(cacheKey, null);
        this.initTreeView(pageCache.get(cacheKey), treeControlName);
    }

    /**
     * 类型变化时，控件显隐切换
     * @param args 修改参数
     */
    private void setControlVisibleByCommOrgType(PropertyChangedArgs args) {
        // The first selection, with no old value, switches the fields at once, comparing the
        // type's number with the cached minCommOrgTypeNumber. Replacing an existing type saves the
        // old id and asks for confirmation. The clearing, or the restore of the old type, happens
        // in confirmCallBack.
        ChangeData[] changeSet = args.getChangeSet();
        /* 首次选择类型时直接切换显隐，修改已有类型时需要询问用户是否切换 */
        if(changeSet!=null&&changeSet.length>0){
            if(changeSet[0].getOldValue()==null){
                IPageCache pageCache = this.getView().getPageCache();
                DynamicObject commorgtypeDyObj = (DynamicObject)this.getView().getModel().getValue("commorgtype");
                String number = commorgtypeDyObj.getString("number");
                if(number!=null&&number.equals(pageCache.get("minCommOrgTypeNumber"))){
                    this.getView().setVisible(Boolean.TRUE, "commframe");
                    this.getView().setVisible(Boolean.FALSE, "parentcomm");
                }else{
                    this.setParentCommEnable();
                    this.getView().setVisible(Boolean.TRUE, "parentcomm");
                    MulBasedataEdit control = this.getControl("parentcomm");
                    control.setMustInput(true);
                }
            }else {
                this.getPageCache().put("oldCommOrgTypeId",((DynamicObject)changeSet[0].getOldValue()).getString("id"));
                this.getView().showConfirm(ResManager.loadKDString("切换专委会组织类型后，将清除页面信息，是否确认切换？", "CommOrgFormPlugin_7", "tdc-tdcs-formplugin"), MessageBoxOptions.YesNo, new ConfirmCallBackListener("commorgTypeSureChange",this));
            }
        }
    }

    /**
     * 变更专委会架构时
     * @param args 修改参数
     */
    private void changeCommFrame(PropertyChangedArgs args) {
        // The management panel is shown once a framework is set, and parentcomm is enabled or
        // disabled to match. Replacing an existing framework saves the old id and asks first. A
        // first selection goes straight to commFramChangeInit.
        DynamicObject frameFrameObj = this.getModel().getDataEntity().getDynamicObject("commframe");
        if(frameFrameObj!=null){
            this.getView().setVisible(Boolean.TRUE, "manageflexpanelap");
        }
        this.setParentCommEnable();
        ChangeData[] changeSet = args.getChangeSet();
        if(changeSet!=null&&changeSet.length>0){
            if(changeSet[0].getOldValue()!=null) {
                this.getPageCache().put("oldcommframe",((DynamicObject)changeSet[0].getOldValue()).getString("id"));
                this.getView().showConfirm(ResManager.loadKDString("所属专委会架构切换后，将清除管理职位体系数据，是否确认切换？", "CommOrgFormPlugin_11", "tdc-tdcs-formplugin"), MessageBoxOptions.YesNo, new ConfirmCallBackListener("commFrameSureChange",this));
                return ;
            }
            this.commFramChangeInit();
        }
    }

    /*
     * 选择专委会架构时初始化
     */
    private void commFramChangeInit() {
        // Loads the framework's scheme ids into the page cache. If none are cached afterwards, the
        // user is sent to the scheme management panel. Otherwise the trees are rebuilt for the new
        // framework.
        DynamicObject frameFrameObj = this.getModel().getDataEntity().getDynamicObject("commframe");
        IPageCache pageCache = this.getView().getPageCache();
        if(frameFrameObj!=null){
            Long frameId = frameFrameObj.getLong("id");
            this.getFrameJobScmIds(frameId);
            if(pageCache.get("framejobscmId")==null){
                this.getView().setVisible(Boolean.TRUE, "mangerjobscmflex");
                this.getView().setVisible(Boolean.FALSE, "tabap");
                return ;
            }
            /* 专委会架构含有体系方案数据时重新初始化 */
            this.doCommFramChangeInit();
        }
    }

    /**
     * 弹窗回调函数
     * @param event 消息弹框关闭事件
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        // The callback ids tell the type prompt apart from the framework prompt. A "No" restores
        // the old value saved in the page cache between beginInit and endInit, with updateView
        // pushing the restored value to the client.
        super.confirmCallBack(event);
        if ("commorgTypeSureChange".equals(event.getCallBackId()) && "Yes".equals(event.getResultValue())) {
            // Confirming a type change clears dependent fields, rebuilds the framework tree,
            // empties the right tree and its cache, reapplies visibility, and deletes the entry
            // rows, so nothing picked under the old type remains.
            this.cleanControlValue();
            this.initCskLeftTreeFromDb();
            TreeView rightTree = this.getControl("jobviewtree");
            rightTree.deleteAllNodes();
            this.setCommOrgControlVisible();
            this.getPageCache().put("rightTreeCache", null);
            AbstractFormDataModel model = (AbstractFormDataModel)this.getModel();
            model.deleteEntryData("jobscmentry");
        }else if("commorgTypeSureChange".equals(event.getCallBackId()) && "No".equals(event.getResultValue())){
            Long oldCommOrgTypeId = Long.parseLong(this.getPageCache().get("oldCommOrgTypeId"));
            this.getModel().beginInit();
            this.getModel().setValue("commorgtype", oldCommOrgTypeId);
            this.getView().updateView();
            this.getModel().endInit();
        }
        if ("commFrameSureChange".equals(event.getCallBackId()) && "Yes".equals(event.getResultValue())) {
            this.commFramChangeInit();
        }else if("commFrameSureChange".equals(event.getCallBackId()) && "No".equals(event.getResultValue())){
            Long oldCommFrameId = Long.parseLong(this.getPageCache().get("oldcommframe"));
            this.getModel().beginInit();
            this.getModel().setValue("commframe", oldCommFrameId);
            this.getView().updateView();
            this.getModel().endInit();
        }
        // Runs after any confirmation, so the management panel always follows whether a framework
        // is currently set.
        DynamicObject frameFrameObj = this.getModel().getDataEntity().getDynamicObject("commframe");
        if(frameFrameObj == null){
            this.getView().setVisible(Boolean.FALSE, "manageflexpanelap");
        }else {
            this.getView().setVisible(Boolean.TRUE, "manageflexpanelap");
        }
    }

    /**
     * 处理管理职位体系变更后的页面逻辑
     */
    private void doCommFramChangeInit() {
        // Clears the right tree, its cache and the entry rows, loads the scheme ids of the current
        // framework again, shows the tree tabs, and then calls initNewCsk, which rebuilds the left
        // tree from the refreshed ids.
        this.initCskLeftTreeFromDb();
        TreeView rightTree = this.getControl("jobviewtree");
        rightTree.deleteAllNodes();
        this.getPageCache().put("rightTreeCache", null);
        AbstractFormDataModel model = (AbstractFormDataModel)this.getModel();
        model.deleteEntryData("jobscmentry");
        /* 重新获取专委会架构绑定的体系数据 */
        Object frameObj = this.getModel().getValue("commframe");
        if (frameObj!=null){
            long frameId = ((DynamicObject)this.getModel().getValue("commframe")).getLong("id");
            this.getFrameJobScmIds(frameId);
        }
        this.getView().setVisible(Boolean.FALSE, "mangerjobscmflex");
        this.getView().setVisible(Boolean.TRUE, "tabap");
        this.initNewCsk();
    }
    /**
     * 获取专委会架构的体系数据
     * @param frameId 专委会架构的id
     */
    private void getFrameJobScmIds(Long frameId) {
        // Only the first framework returned is read. Nothing is cached when the query returns null
        // or the framework has no framejobscm collection, so callers check the cache afterwards.
        DynamicObject[] commFrameByIdArr = this.commFrameApplicationService.getCommFrameById(frameId);
        if(commFrameByIdArr == null){
            return;
        }
        DynamicObject commFrameObj = commFrameByIdArr[0];
        DynamicObjectCollection framejobscm = commFrameObj.getDynamicObjectCollection("framejobscm");
        if(framejobscm==null){
            return;
        }
        // The ";"-joined string is the format getFrameJobScmIdList parses. It is stored both in
        // the custom parameters and in the page cache.
        String frameJobScmIds = CommUtils.appendMulitBaseId(framejobscm, ";");
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        customParams.put("framejobscmId", frameJobScmIds);
        IPageCache pageCache = this.getView().getPageCache();
        pageCache.put("framejobscmId", frameJobScmIds);
    }

    /**
     * 清空部分字段数据
     */
    private void cleanControlValue(){
        // Clears the fields that depend on type or framework and empties both search boxes, so the
        // next search starts from the full cached tree.
        this.getModel().setValue("parentcomm", null);
        this.getModel().setValue("adminorg",null);
        this.getModel().setValue("area",null);
        Search leftSearch = this.getControl("jobsearchap");
        leftSearch.setSearchKey("");
        Search rightSearch = this.getControl("viewsearchap");
        rightSearch.setSearchKey("");
    }

    /**
     * 比较生效日期和成立日期
     * @return true-生效日期不早于成立日期,反之false
     */
    private Boolean compareRegisterDateAndBsed() {
        // Fails only when both dates are set and the effective date is strictly earlier than the
        // registration date. An equal date passes, and a missing date always passes.
        Date registerDateValue = (Date)this.getModel().getValue("registerdate");
        Date bsedValue = (Date)this.getModel().getValue("bsed");
        if(registerDateValue!=null&&bsedValue!=null&&bsedValue.before(registerDateValue)){
            this.getView().showTipNotification(ResManager.loadKDString("生效日期不能早于成立日期", "CommOrgFormPlugin_1", "tdc-tdcs-formplugin"));
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * 选择了父级时需要校验
     * @return true-生效日期不早于父级最早生效日期,反之false
     */
    private Boolean compareBesdAndFirstbsed() {
        // Starts from HRBaseConstants.MAX_LOSEEFFECTDATETIME and keeps the earliest effective date
        // among all selected parents. For example, parents effective on day 10 and day 5 give day
        // 5, and an own date of day 4 fails. With no parents or no own date the check passes.
        DynamicObjectCollection parentComms = (DynamicObjectCollection)this.getView().getModel().getValue("parentcomm");
        Date bsedValue = (Date)this.getModel().getValue("bsed");
        if(parentComms.size()>0&&bsedValue!=null){
            Date maxBsed =  new Date(HRBaseConstants.MAX_LOSEEFFECTDATETIME);
            for (int i = 0;i < parentComms.size();i++) {
                Date parentBesdDate = (Date)parentComms.get(i).getDynamicObject("fbasedataid").get("bsed");
                if(parentBesdDate.before(maxBsed)){
                    maxBsed = parentBesdDate;
                }
            }
            if(bsedValue.before(maxBsed)){
                this.getView().showTipNotification(ResManager.loadKDString("生效日期不能早于上级专委会的最早生效日期",
                    "CommOrgFormPlugin_2", "tdc-tdcs-formplugin"));
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    /**
     * 从数据库获取上级专委会的数据构建左侧树，可按搜索文本筛选
     * @param seachText 搜索字段
     * @param methodFlag 调用该方法的地方，change 切换上级专委会时同时清空右侧树
     * @param cacheKey 保存到页面缓存的key
     */
    private void initOrSearchJjLeftTreeFromDb(String seachText,String methodFlag,String cacheKey) {
        // Collects the selected parents' ids and loads their job entry rows. Only the job
        // combinations present in every parent become candidates in the left tree.
        Tab tab = this.getControl("tabap");
        tab.activeTab("edittabpage");
        this.getView().setVisible(Boolean.TRUE, "tabap");
        this.getView().setVisible(Boolean.TRUE, "manageflexpanelap");
        DynamicObjectCollection parentComms = (DynamicObjectCollection)this.getModel().getValue("parentcomm");
        /* 上级专委会建立筛选条件 */
        List<Long> parentCommIdList = new ArrayList<>(8);
        for (DynamicObject parentComm : parentComms) {
            if(parentComm.getDynamicObject("fbasedataid")!=null)
                parentCommIdList.add(parentComm.getDynamicObject("fbasedataid").getLong("id"));
        }
        DynamicObject[] commOrgDynamicObjs = commOrgApplicationService.queryParentCommOrgJobData(parentCommIdList);
        TreeView rightTree = this.getControl("jobviewtree");
        // When the parents have no data, both trees are emptied and the method returns without
        // changing initLeftRoot.
        if(commOrgDynamicObjs.length==0){
            ((TreeView)this.getControl("jobscmtree")).deleteAllNodes();
            rightTree.deleteAllNodes();
            return;
        }
        // Rows are grouped by the combined scheme, sequence, family and class ids, so the same
        // combination from different parents ends up in one list.
        Map<String,List<DynamicObject>> map = new HashMap<>(commOrgDynamicObjs.length);
        for (DynamicObject commOrgObj : commOrgDynamicObjs) {
            /* 按岗位组合分组各上级专委会的岗位数据 */
            DynamicObjectCollection jobCollection = commOrgObj.getDynamicObjectCollection("jobscmentry");
            for (DynamicObject jobObj : jobCollection) {
                /* 有搜索文本时做筛选 */
                if(StringUtils.isNotEmpty(seachText)){
                    String jobscmName = CommUtils.parseName(jobObj, "jobscm");
                    String jobseqName = CommUtils.parseName(jobObj, "jobseq");
                    String jobFamilyName = CommUtils.parseName(jobObj, "jobfamily");
                    String jobclassName = CommUtils.parseName(jobObj, "jobclass");
                    String uniqueName = CommUtils.appendStr(jobscmName,";",
                        jobseqName,";",
                        jobFamilyName,";",
                        jobclassName);
                    if(!uniqueName.contains(seachText)){
                        continue;
                    }
                }
                String jobscmId = CommUtils.parseId(jobObj, "jobscm");
                String jobseqId = CommUtils.parseId(jobObj, "jobseq");
                String jobFamilyId = CommUtils.parseId(jobObj, "jobfamily");
                String jobclassId = CommUtils.parseId(jobObj, "jobclass");
                String uniqueId = CommUtils.appendStr(jobscmId,jobseqId,jobFamilyId,jobclassId);
                if(map.get(uniqueId)==null){
                    List<DynamicObject> list = new ArrayList<>(8);
                    list.add(jobObj);
                    map.put(uniqueId, list);
                }else{
                    map.get(uniqueId).add(jobObj);
                }
            }
        }
        List<DynamicObject> dynamicObjectList = new ArrayList<>(8);
        /* 只保留所有上级专委会共有的岗位数据 */
        for (List<DynamicObject> objList : map.values()) {
            // A combination is kept when its count equals the number of parents, which means every
            // parent has it, assuming each parent lists it once. For example, with two parents, a
            // combination found in both is kept, and one found in a single parent is dropped.
            if(parentCommIdList.size()==objList.size()){
                dynamicObjectList.add(objList.get(0));
            }
        }
        // The shared rows become the left tree and are cached under the given key. Parent class
        // links are resolved first so nested classes appear at their real depth.
        Map<String, NodeBo> jobClassNodeBoMap = this.getParentJobClass(dynamicObjectList);
        this.treeviewLoad(jobClassNodeBoMap, dynamicObjectList, (TreeView)this.getControl("jobscmtree"), cacheKey);
        if("change".equals(methodFlag)){
            rightTree.deleteAllNodes();
            this.getPageCache().put("rightTreeCache", null);
            AbstractFormDataModel model = (AbstractFormDataModel)this.getModel();
            model.deleteEntryData("jobscmentry");
        }
    }

    /**
     * 从数据库获取数据构建专委会右侧树
     */
    private void initCskRightTreeFromDb() {
        Tab tab = this.getControl("tabap");
        tab.activeTab("edittabpage");
        /* 优先取自定义参数中的当前数据id，否则取当前数据主键 */
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // The currentDataId custom parameter takes precedence over the model's primary key. It is
        // cast straight to Long, so it must be passed as a Long.
        Long currentCommOrgId = (Long)customParams.get("currentDataId");
        if(currentCommOrgId==null) {
            currentCommOrgId = (Long)this.getModel().getDataEntity().getPkValue();
        }
        // All saved job rows of this one record make up the right tree, cached under
        // rightTreeCache for later add, remove and search.
        DynamicObject[] commOrgDynamicObjs = commOrgApplicationService.queryParentCommOrgJobData(Lists.newArrayList(currentCommOrgId));
        /* 设置值 */
        List<DynamicObject> dynamicObjectList = new ArrayList<>(8);
        for (DynamicObject commOrgObj : commOrgDynamicObjs) {
            DynamicObjectCollection jobCollection = commOrgObj.getDynamicObjectCollection("jobscmentry");
            dynamicObjectList.addAll(jobCollection);
        }
        Map<String, NodeBo> jobClassNodeBoMap = this.getParentJobClass(dynamicObjectList);
        this.treeviewLoad(jobClassNodeBoMap, dynamicObjectList, (TreeView)this.getControl("jobviewtree"), "rightTreeCache");
    }

    /**
     * 获取岗位类别的上下级关系
     * @param dynamicObjectList 岗位信息原生数据对象
     * @return Map<String, NodeBO> 岗位类别 以及上级岗位类别封装实体
     */
    private Map<String, NodeBo> getParentJobClass(List<DynamicObject> dynamicObjectList) {
        // Classes that have a parent mark their family. getClassHrData is then queried for those
        // families, and each class with a parent is mapped, by its id, to a NodeBo of parent id,
        // parent name, id and name.
        List<Long> haveSubClassIdList = new ArrayList<>(8);
        for (DynamicObject dynamicObject : dynamicObjectList) {
            DynamicObject jobClassObj = dynamicObject.getDynamicObject("jobclass");
            if(jobClassObj==null){
                continue;
            }
            DynamicObject parentJobClassObj = jobClassObj.getDynamicObject("parent");
            if(parentJobClassObj!=null){
                Long jobFamilyId = jobClassObj.getDynamicObject("jobfamily").getLong("id");
                /* 存在上级岗位类别的，记录其岗位族以便重新查询岗位类别数据 */
                haveSubClassIdList.add(jobFamilyId);
            }
        }
        /* 子岗位类别id为key，上下级关系为value */
        Map<String,NodeBo> subClassAndClassMap = new HashMap<>(16);
        if(haveSubClassIdList.size()>0) {
            DynamicObject[] jobClassHrObjs = hbjmJobApplicationService.getClassHrData(haveSubClassIdList);
            for (DynamicObject jobClassObj : jobClassHrObjs) {
                DynamicObject parentJobClassObj = jobClassObj.getDynamicObject("parent");
                if(parentJobClassObj!=null){
                    String parentId = parentJobClassObj.getString("id");
                    String parentName = parentJobClassObj.getString("name");
                    String id = jobClassObj.getString("id");
                    String name = jobClassObj.getString("name");
                    subClassAndClassMap.put(id, new NodeBo(parentId, parentName, id, name));
                }
            }
        }
        // The map is empty when no class in the input has a parent. setTableValueSetter uses that
        // to choose between flat and nested class rows.
        return subClassAndClassMap;
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        IPageCache pageCache = this.getPageCache();
        // Add prunes a copy of the full left tree down to the nodes selected on the left. Remove
        // deletes the nodes selected on the right from the cached right tree.
        if ("btn_addjobscm".equals(source.getKey())) {
            this.refreshRightTreeFromCache(pageCache, "initLeftRoot","jobscmtree");
        }
        if ("btn_removejobscm".equals(source.getKey())) {
            this.refreshRightTreeFromCache(pageCache, "rightTreeCache","jobviewtree");
        }

        // The member and group labels open their lists only for a record that already has a
        // primary key.
        Long commOrgId = (Long)((BillShowParameter)this.getView().getFormShowParameter()).getPkId();
        String commOrgName = this.getModel().getDataEntity().getString("name");
        if(commOrgId!=null&& "memberlab".equals(source.getKey())){
            this.setParameter(commOrgId, commOrgName, "tdcs_commorguser", new QFilter("comm", "=", commOrgId));
        }else if(commOrgId!=null&& "grouplab".equals(source.getKey())){
            this.setParameter(commOrgId, commOrgName, "tdcs_certificationgroup", new QFilter("commorg", "=", commOrgId));
        }

    }

    /**
     * 查看关联数据
     * @param commOrgId 专委会ID
     * @param commOrgName 专委会名字
     * @param billFormId 实体ID
     * @param filter filter
     */
    private void setParameter(Long commOrgId, String commOrgName, String billFormId, QFilter filter) {
        // Opens the related entity's list in a new main tab, filtered to this organization and
        // carrying its id and name as custom parameters.
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setBillFormId(billFormId);
        showParameter.setCustomParam("commOrgId", commOrgId);
        showParameter.setCustomParam("commOrgName", commOrgName);
        showParameter.getListFilterParameter().setFilter(filter);
        this.getView().showForm(showParameter);
    }

    /**
     * 从缓存中刷新右侧树
     * @param pageCache 页面缓存
     */
    private void refreshRightTreeFromCache(IPageCache pageCache,String cacheTreeNodeKey,String treeControlName) {
        // Rebuilds the right tree from a cached tree and the chosen control's selection, then
        // caches the result and rewrites jobscmentry. For example, if left tree S→Q→F has classes
        // C1 and C2 and the user selects C1, the ancestors S, Q and F are added to the selection,
        // C2 is deleted, and the right tree becomes S→Q→F→C1.
        TreeNode rightRoot  = new TreeNode();
        String cacheRootJsonString = pageCache.get(cacheTreeNodeKey);
        // Without a cached tree there is nothing to prune, so the click does nothing.
        if(cacheRootJsonString == null){
            return;
        }
        List<TreeNode> cacheNodeList = SerializationUtils.fromJsonStringToList(cacheRootJsonString, TreeNode.class);
        TreeView treeView = this.getControl(treeControlName);
        List<String> selectedNodeId = treeView.getTreeState().getSelectedNodeId();
        if(selectedNodeId.size()==0){
            this.getView().showTipNotification(ResManager.loadKDString("请勾选数据后操作", "CommOrgFormPlugin_5", "tdc-tdcs-formplugin"));
            return;
        }
        Set<String> selectedSet = new HashSet<>(selectedNodeId);
        // When adding, the selection is widened with the ancestors of the selected nodes and with
        // every node already on the right, so earlier picks stay when the left tree is pruned.
        if("jobscmtree".equals(treeControlName)){
            // 左侧树的全量数据
            String leftRootJsonString = pageCache.get("initLeftRoot");
            // 补充选中节点路径上缺失的id
            this.addLoseId(selectedSet,selectedNodeId,leftRootJsonString);
            // 右侧树已有的节点也保留
            String rightRootJsonString = pageCache.get("rightTreeCache");
            if(StringUtils.isNotEmpty(rightRootJsonString)) {
                List<TreeNode> rightNodeList = SerializationUtils.fromJsonStringToList(rightRootJsonString, TreeNode.class);
                List<String> rightTreeIds = CommUtils.getAllTreeIdFromTreeNode(rightNodeList);
                selectedSet.addAll(rightTreeIds);
            }
        }
        rightRoot.addChildren(cacheNodeList);
        /* 从左侧添加时删除未选中的节点，从右侧移除时删除选中的节点 */
        Predicate<TreeNode> predicate;
        // When adding from initLeftRoot, every node not in the selection is deleted. When
        // removing, the selected nodes are deleted.
        if ("initLeftRoot".equals(cacheTreeNodeKey)) {
            predicate = (treeNode -> !selectedSet.contains(treeNode.getId()));
        } else {
            predicate = (treeNode -> selectedSet.contains(treeNode.getId()));
        }
        List<String> deleteIdList = new ArrayList<>(8);
        /* 确定需要删除的ID-List */
        this.getDeleteIdList(cacheNodeList, deleteIdList, predicate);
        // Each collected id is deleted from the synthetic root, which holds the cached nodes as
        // its children.
        for (String id : deleteIdList) {
            rightRoot.deleteChildNode(id);
        }
        TreeView rightTreeView = this.getControl("jobviewtree");
        rightTreeView.deleteAllNodes();
        rightRoot.setIsOpened(true);
        this.openCskRightTree(rightRoot);
        rightTreeView.addNode(rightRoot);
        rightTreeView.setRootVisible(Boolean.FALSE);
        List<TreeNode> children = rightRoot.getChildren();
        // The cache must match the new right tree, because parseTreeAndSetEntry reads the cache,
        // not the control, when it rewrites the entry rows.
        pageCache.put("rightTreeCache", SerializationUtils.toJsonString(children));
        this.parseTreeAndSetEntry();
    }

    /**
     * 补充选中节点所在路径上缺失的节点id
     * @param set 需要转移的主键ID集
     * @param selectedNodeIds 选中的ID集
     * @param leftRootJsonString 缓存的左侧树
     */
    private void addLoseId(Set<String> set, List<String> selectedNodeIds, String leftRootJsonString) {
        /* 加入选中节点所属的职位体系根节点id */
        Map<String, String> rootKeyMap = set.stream().collect(Collectors.toMap(str -> str.split(":")[0], str -> str, (oldValue, newValue) -> newValue));
        // The text before the first ":" of each selected id is the scheme id, so each selected
        // node adds its scheme. Scheme ids contain no ":" and map to themselves. Only scheme trees
        // in the set are walked in the next step.
        set.addAll(rootKeyMap.keySet());
        List<TreeNode> leftNodeList = SerializationUtils.fromJsonStringToList(leftRootJsonString, TreeNode.class);
        for (TreeNode treeNode : leftNodeList) {
            if(set.contains(treeNode.getId())){
                List<String> maybeNeedAddIdList = new ArrayList<>(8);
                this.getLostPartId(maybeNeedAddIdList, treeNode,set,selectedNodeIds);
            }
        }
    }

    /**
     * 遍历树，叶子节点被选中时将其路径上的id加入集合
     * @param maybeNeedAddIdList 当前路径上的节点id
     * @param parentTreeNode 遍历过程中的树节点
     * @param set 需要转移的主键ID集
     * @param selectedNodeIds 选择的主键id
     */
    private void getLostPartId(List<String> maybeNeedAddIdList, TreeNode parentTreeNode, Set<String> set, List<String> selectedNodeIds) {
        /* 递归结束条件 */
        if(parentTreeNode.getChildren()==null) {
            // At a leaf, if the leaf was selected, every id on the path below the scheme is added
            // to the set. A selected inner node does not pull in its own ancestors here.
            if(selectedNodeIds.contains(parentTreeNode.getId())){
                set.addAll(maybeNeedAddIdList);
            }
            return ;
        }
        for (TreeNode treeNode : parentTreeNode.getChildren()) {
            String id = treeNode.getId();
            // The id is pushed before the recursive call and removed after it, so the list always
            // holds exactly the path from the scheme down to the current node.
            maybeNeedAddIdList.add(id);
            this.getLostPartId(maybeNeedAddIdList, treeNode,set,selectedNodeIds);
            maybeNeedAddIdList.remove(id);
        }
    }

    /**
     * 递归展开所有子节点
     * @param parentTree 根节点树
     */
    private void openCskRightTree(TreeNode parentTree){
        // Opens every node below the given one, so the rebuilt right tree shows all picked nodes.
        if(parentTree.getChildren()==null){
            return ;
        }
        for (TreeNode treeNode : parentTree.getChildren()) {
            treeNode.setIsOpened(Boolean.TRUE);
            this.openCskRightTree(treeNode);
        }
    }

    /**
     * 递归找出满足条件需要删除的节点Id
     * @param rightChildren 树节点
     * @param deleteidList 需要处理的ID-List容器
     * @param predicate 过滤条件
     */
    private void getDeleteIdList(List<TreeNode> rightChildren,List<String> deleteidList, Predicate<TreeNode> predicate) {
        /* 递归截至条件 */
        if(rightChildren==null||rightChildren.size()==0){
            // Checks every node at every depth, so children of a matching node are also collected.
            return ;
        }
        for (TreeNode treeNode : rightChildren) {
            if(predicate.test(treeNode)){
                deleteidList.add(treeNode.getId());
            }
            this.getDeleteIdList(treeNode.getChildren(),deleteidList, predicate);
        }
    }

    /**
     * 左侧树搜索与右侧树搜索
     * @param searchEnterEvent searchEnterEvent
     */
    @Override
    public void search(SearchEnterEvent searchEnterEvent) {
        Search search = (Search)searchEnterEvent.getSource();
        // The text is trimmed, so a search of only spaces counts as empty and shows the whole
        // tree.
        String searchText = searchEnterEvent.getText().trim();
        if(StringUtils.equals("jobsearchap", search.getKey())){
            this.treeSeach(searchText, "initLeftRoot", "jobscmtree");
        }
        if(StringUtils.equals("viewsearchap", search.getKey())){
            this.treeSeach(searchText, "rightTreeCache", "jobviewtree");
        }
    }

    /**
     * 前端树搜索
     * @param searchText searchText
     * @param cacheTreeNodeKey 缓存树的key
     * @param controlName 对应控件
     */
    private void treeSeach(String searchText, String cacheTreeNodeKey, String controlName) {
        // Searches always work on the cached tree, not on what the control currently shows. An
        // empty cache clears the control.
        TreeView treeView = this.getControl(controlName);
        IPageCache pageCache = this.getPageCache();
        String rootString = pageCache.get(cacheTreeNodeKey);
        if (StringUtils.isEmpty(rootString)) {
            treeView.deleteAllNodes();
            return;
        }
        List<TreeNode> treeNodeList = SerializationUtils.fromJsonStringToList(rootString, TreeNode.class);
        TreeNode rootTreeNode = new TreeNode();
        /* 搜索文本为空时展示全部节点，否则只保留包含搜索文本的路径 */
        if ("".equals(searchText)) {
            treeView.deleteAllNodes();
            rootTreeNode.setIsOpened(true);
            rootTreeNode.addChildren(treeNodeList);
            treeView.addNode(rootTreeNode);
            treeView.setRootVisible(false);
        } else {
            this.doSearch(searchText, treeView, treeNodeList, rootTreeNode);
        }
    }

    /**
     * Collects every node id and every root-to-leaf id path whose joined text contains the search
     * text. Nodes on no matching path are then deleted, and the remaining top-level nodes are
     * expanded.
     */
    private void doSearch(String searchText, TreeView treeView, List<TreeNode> treeNodeList, TreeNode rootTreeNode) {
        List<String> containsTextIdPathList = new ArrayList<>(8);
        List<String> allTreeIdList = new ArrayList<>(8);
        for (TreeNode treeNode : treeNodeList) {
            allTreeIdList.add(treeNode.getId());
            /* 为了判断路径中是否包含 查询条件 */
            this.getContainsSearchTextPathIds(treeNode, treeNode.getId(), treeNode.getText(), containsTextIdPathList, allTreeIdList, searchText);
        }
        // With no match, only a hidden empty root is shown, together with a tip.
        if (CollectionUtils.isEmpty(containsTextIdPathList)) {
            treeView.deleteAllNodes();
            rootTreeNode.setIsOpened(true);
            treeView.addNode(rootTreeNode);
            treeView.setRootVisible(false);
            this.getView().showTipNotification(ResManager.loadKDString("搜索不到符合条件的数据", "CommOrgFormPlugin_6", "tdc-tdcs-formplugin"));
            return;
        }
        rootTreeNode.addChildren(treeNodeList);
        Set<String> containsTextIdSet = new HashSet<>(16);
        // A node is kept if it appears on any matching path. For example, a path with texts
        // "S;Q;F;Sales" matches "Sal", so its ids for S, Q, F and Sales all stay.
        for (String longId : containsTextIdPathList) {
            String[] ids = longId.split(";");
            containsTextIdSet.addAll(Arrays.asList(ids));
        }
        for (String id : allTreeIdList) {
            /* 不在匹配路径上的节点删除 */
            if (!containsTextIdSet.contains(id)) {
                rootTreeNode.deleteChildNode(id);
            }
        }
        /* 展开包含搜索文本的节点 */
        for (TreeNode treeNode : rootTreeNode.getChildren()) {
            boolean containSearchTextFlag = CommUtils.unfoldTreeContainKey(treeNode, searchText, false);
            if (containSearchTextFlag) {
                treeNode.setIsOpened(containSearchTextFlag);
            }
        }
        treeView.deleteAllNodes();
        rootTreeNode.setIsOpened(true);
        treeView.addNode(rootTreeNode);
        treeView.setRootVisible(false);
    }

    /**
     * 获取包含查询文字的树路径节点
     * @param fatherTreeNode fatherTreeNode 遍历的父节点
     * @param idStr 以;拼接的树路径id
     * @param textStr 以;拼接的树路径文本
     * @param containsTextIdPathList 包含查询文本的路径list
     * @param allTreeIdList 树所有节点id
     * @param searchText 查询文本
     */
    private void getContainsSearchTextPathIds(TreeNode fatherTreeNode, String idStr, String textStr,
        List<String> containsTextIdPathList,
        List<String> allTreeIdList, String searchText) {
        // Matching happens only at leaves and uses the whole path text, so a match in an
        // ancestor's name keeps every leaf below that ancestor.
        if (CollectionUtils.isEmpty(fatherTreeNode.getChildren())) {
            if (textStr.contains(searchText)) {
                containsTextIdPathList.add(idStr);
            }
            return;
        }
        for (TreeNode treeNode : fatherTreeNode.getChildren()) {
            allTreeIdList.add(treeNode.getId());
            String appendIdStr = CommUtils.appendStr(";", treeNode.getId());
            String appendTextStr = CommUtils.appendStr(";", treeNode.getText());
            idStr += appendIdStr;
            textStr += appendTextStr;
            this.getContainsSearchTextPathIds(treeNode, idStr, textStr, containsTextIdPathList, allTreeIdList,
                searchText);
            // Backtracking cuts only the segment appended last, so ancestors keep their id and text.
            idStr = idStr.substring(0, idStr.length() - appendIdStr.length());
            textStr = textStr.substring(0, textStr.length() - appendTextStr.length());
        }
    }

    /**
     * 上级专委会的F7选择输入框 做限制
     * @param beforeF7SelectEvent 修改
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // Restricts the parentcomm lookup to the record's framework and to the type just above the
        // current one. The commframe lookup gets no extra filter.
        Object commOrgType = this.getModel().getValue("commorgtype");
        String name = beforeF7SelectEvent.getProperty().getName();
        ListShowParameter showParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
        ListFilterParameter listFilterParameter = showParameter.getListFilterParameter();
        if (commOrgType != null) {
            if(HRStringUtils.equals(name, "parentcomm")){
                /* 限制为同一专委会架构并且为上一级类型 */
                List<QFilter> qFilters = new ArrayList<>(4);
                if(this.getModel().getValue("commframe")!=null){
                    DynamicObject commFramDynamicObject = (DynamicObject)this.getModel().getValue("commframe");
                    qFilters.add(new QFilter("commframe", "=", commFramDynamicObject.getLong("id")));
                }
                /* 上级专委会的类型为序号小于当前类型且最接近的类型 */
                Long beforeCommOrgTypeId = this.getBeforeCommOrgTypeId();
                qFilters.add(new QFilter("commorgtype", "=", beforeCommOrgTypeId));
                listFilterParameter.getQFilters().addAll(qFilters);
            }
        }
        /* 专委会类型为空不允许填写上级专委会 */
        if(HRStringUtils.equals(name, "parentcomm")&&commOrgType == null){
            this.getView().showErrorNotification(ResManager.loadKDString("请先输入专委会组织类型", "CommOrgFormPlugin_4", "tdc-tdcs-formplugin"));
            beforeF7SelectEvent.setCancel(true);
        }
    }

    /**
     * 通过填写的专委会类型获取上级专委会的专委会类型（序号小于当前类型且最接近的类型id）
     * @return Long id
     */
    private Long getBeforeCommOrgTypeId() {
        // indexIdMap maps each type's index, as a string, to the type id. The loop picks the
        // largest index below the current one. For example, indexes 10, 20 and 30 with current 30
        // give 20. If no index is lower, the default key "10" is looked up.
        IPageCache pageCache = this.getView().getPageCache();
        DynamicObject currentCommOrgTypeObj = (DynamicObject)this.getModel().getValue("commorgtype");
        int currentCommOrgIndex = currentCommOrgTypeObj.getInt("index");
        String commOrtTypeMapStr = pageCache.get("indexIdMap");
        HashMap<String,Long> commOrtTypeMap = SerializationUtils.fromJsonString(commOrtTypeMapStr, HashMap.class);
        int minDeviationValue = Integer.MAX_VALUE;
        String beforeIndex = "10";
        for (String indexStr : commOrtTypeMap.keySet()) {
            int deviationValue = currentCommOrgIndex- Integer.parseInt(indexStr);
            if(deviationValue > 0 && deviationValue < minDeviationValue){
                beforeIndex = indexStr;
                minDeviationValue = deviationValue;
            }
        }
        return commOrtTypeMap.get(beforeIndex);
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        BillShowParameter showParameter = (BillShowParameter)args.getFormShowParameter();
        Object objPkId = showParameter.getPkId();
        // Without a primary key the currentDataId custom parameter is used. If that is also
        // missing, the caption is left unchanged.
        if (Objects.isNull(objPkId)) {
            // 没有主键时取自定义参数中的当前数据id
            Map<String, Object> customParams = showParameter.getCustomParams();
            objPkId = customParams.get("currentDataId");
            if (Objects.isNull(objPkId)) {
                return;
            }
        }
        Long pkId = Long.parseLong(String.valueOf(objPkId));
        DynamicObject dynamicObject = this.commOrgApplicationService.queryOneCommOrg(pkId);
        // 标题显示专委会名称
        if ("tdcs_commorg".equals(showParameter.getFormId())) {
            showParameter.setCaption(ResManager.loadKDString("专委会组织-{0}", "CommOrgFormPlugin_8", "tdc-tdcs-formplugin",
                new Object[] {dynamicObject.getString("name")}));
        }
    }

    /**
     * 点击tab切换动态显示关联人员 或者 认证组
     * @param tabSelectEvent tab切换监听对象
     */
    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String tabKey = tabSelectEvent.getTabKey();
        // Each selected tab loads its matching related list into that tab's container.
        this.showRelaMsg(tabKey);
    }

    /**
     * 关联信息展示
     * @param tabKey 当前选中的tab key
     */
    private void showRelaMsg(String tabKey) {
        /* 关联信息以列表嵌入容器展示 */
        this.getView().setVisible(Boolean.TRUE, "linkflex");
        // Related data is filtered by the record's boid field, not by the primary key used in
        // click().
        Long commOrgId =  this.getModel().getDataEntity().getLong("boid");
        String commOrgName = this.getModel().getDataEntity().getString("name");
        if("commmember".equals(tabKey)){
            this.getView().setVisible(Boolean.FALSE, "grouplab");
            this.getView().setVisible(Boolean.TRUE, "memberlab");
            // Members with userstatus "10" are left out of the list. Groups with enable "10" are
            // left out in the branch below.
            setParameter(commOrgId, commOrgName, "tdcs_commorguser", Lists.newArrayList(new QFilter("comm", "=", commOrgId),new QFilter("userstatus","!=","10")), "commmember");
        }else if("certificationgroup".equals(tabKey)){
            this.getView().setVisible(Boolean.TRUE, "grouplab");
            this.getView().setVisible(Boolean.FALSE, "memberlab");
            setParameter(commOrgId, commOrgName, "tdcs_certificationgroup", Lists.newArrayList(new QFilter("commorg", "=", commOrgId),new QFilter("enable","!=","10")), "certificationgroup");
        }
    }

    /**
     * 查看关联数据
     * @param commOrgId 专委会ID
     * @param commOrgName 专委会名字
     * @param billFormId 实体ID
     * @param filters 筛选条件
     * @param targetKey 目标容器key
     */
    private void setParameter(Long commOrgId, String commOrgName, String billFormId, List<QFilter> filters, String targetKey) {
        // Loads the list into the container named by targetKey, which is the tab key. It passes
        // hiddenflexpanelap = "Yes" with the organization id and name as custom parameters.
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.setBillFormId(billFormId);
        showParameter.setCustomParam("commOrgId", commOrgId);
        showParameter.setCustomParam("commOrgName", commOrgName);
        showParameter.setCustomParam("hiddenflexpanelap", "Yes");
        showParameter.getListFilterParameter().setQFilters(filters);
        showParameter.getOpenStyle().setTargetKey(targetKey);
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent args) {
        // Only the setframejobscm dialog is handled here. A null return, for example when the
        // dialog is closed without confirming, changes nothing.
        super.closedCallBack(args);
        if(HRStringUtils.equals("setframejobscm", args.getActionId())) {
            Map<String,Object> returnDataMap = (Map)args.getReturnData() ;
            if(returnDataMap==null){
                return ;
            }
            Object jobscmIds = returnDataMap.get("jobscmIds");
            Object frameId = returnDataMap.get("frameId");
            /* 根据专委会架构id获取最新的数据 */
            DynamicObject commFrameObj =   this.commFrameApplicationService.getCommFrameById(frameId)[0];
            commFrameObj.set("framejobscm", jobscmIds);
            /* 管理体系方案值更新后需要更新节点树 */
            this.commFrameApplicationService.update(commFrameObj);
            DynamicObjectCollection framejobscm = (DynamicObjectCollection)jobscmIds;
            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            String frameJobScmIds = CommUtils.appendMulitBaseId(framejobscm,";");
            // The new ";"-joined ids replace the cached ones, the tree tabs are shown, and
            // initNewCsk rebuilds the left tree while emptying the right one.
            customParams.put("framejobscmId", frameJobScmIds);
            IPageCache pageCache = this.getView().getPageCache();
            pageCache.put("framejobscmId", frameJobScmIds);
            this.getView().setVisible(Boolean.FALSE, "mangerjobscmflex");
            this.getView().setVisible(Boolean.TRUE, "tabap");
            this.initNewCsk();
        }
    }
}
