/*
 * Static helpers for form code: joining ids into delimited strings, walking TreeNode hierarchies
 * to collect ids or open branches that hold a search text, grouping items into lists keyed by
 * parent id or another key, and reading id and name from a reference field. They keep no state of
 * their own; the tree and grouping helpers change the nodes, lists or maps the caller passes in.
 * getMinCommOrtTypeIdAndNum writes the lowest-index org type and an index-to-id map into the
 * view's page cache under CommOrgTypeConstants keys.
 */
package kd.tdc.tdcs.common.util;

import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tdc.tdcs.common.bo.NodeBo;
import kd.tdc.tdcs.common.constants.CommOrgTypeConstants;

public class CommUtils {

    private static final Log logger = LogFactory.getLog(CommUtils.class);

    /**
     * 通过单据体行数据分割拼接数据
     *
     * @param collection 数据集合
     * @param split      分割符
     * @return 拼接的字符串
     */
    public static String appendMulitBaseId(DynamicObjectCollection collection, String split) {
        // A null or empty collection gives null, while a collection whose rows all lack
        // fbasedataid gives an empty string. Rows with no fbasedataid are skipped, so ids 3, none,
        // 7 joined with "," give "3,7".
        if (Objects.nonNull(collection)
                && collection.size() != 0) {
            logger.info(MessageFormat.format("分隔符是：{0}", split));
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < collection.size(); i++) {
                DynamicObject dynamicObject = collection.get(i).getDynamicObject("fbasedataid");
                if (Objects.isNull(dynamicObject)) {
                    continue;
                }
                if (result.length() == 0) {
                    result = new StringBuilder(collection.get(i).getDynamicObject("fbasedataid").getString("id"));
                } else {
                    String id = collection.get(i).getDynamicObject("fbasedataid").getString("id");
                    logger.info(MessageFormat.format("当前是第{0}次循环，职位体系id是：{1}，result是：{2}", i, id, result.toString()));
                    result.append(split).append(id);
                }
            }
            return result.toString();
        }
        return null;
    }

    /**
     * 字符串追加
     *
     * @param strs 需要追加的字符串
     * @return 追加后的字符串
     */
    public static String appendStr(String... strs){
        StringBuilder buffer = new StringBuilder();
        for (String str : strs) {
            buffer.append(str);
        }
        return buffer.toString();
    }

    /**
     * ids追加
     * @param ids id集合
     * @return id结果字符串
     */
    public static String appendIds(List<Long> ids) {
        StringBuilder buffer = new StringBuilder();
        // An empty list returns "" at once; otherwise ids are joined with commas and no trailing
        // comma, so [1, 2, 3] gives "1,2,3".
        if (CollectionUtils.isEmpty(ids)) {
            return "";
        }
        for (int i = 0; i < ids.size(); i++) {
            buffer.append(ids.get(i));
            if (i != (ids.size() - 1)) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * 获取树节点及其子节点递归找出所有树的id
     *
     * @param treeNodeList 树节点所有的子节点
     * @return 树节点及子节点的id
     */
    public static List<String> getAllTreeIdFromTreeNode(List<TreeNode> treeNodeList) {

        // Ids come out depth-first with each node before its descendants, so roots A (child B,
        // whose child is C) and D give A, B, C, D.
        List<String> allTreeIdList = new ArrayList<>(treeNodeList.size());
        for (TreeNode treeNode : treeNodeList) {
            allTreeIdList.add(treeNode.getId());
            getTreePathIds(treeNode, allTreeIdList);
        }

        return allTreeIdList;
    }

    /**
     * 获取树节点子节点递归找出所有树的id
     *
     * @param treeNode 树节点子节点
     * @return 树节点子节点的id
     */
    public static List<String> getChildIdFromTreeNode(TreeNode treeNode) {

        // The given node's own id is left out and only its descendants are listed; a null node
        // gives an empty list.
        List<String> allTreeIdList = new ArrayList<>();
        if (treeNode != null) {
            getTreePathIds(treeNode, allTreeIdList);
        }

        return allTreeIdList;
    }

    /**
     * 递归找出所有的Id
     *
     * @param fatherTreeNode  父节点
     * @param allTreeIdList   所有的Ids
     */
    private static void getTreePathIds(TreeNode fatherTreeNode, List<String> allTreeIdList) {

        // Leaf nodes stop the recursion; each child is added before its own subtree, which fixes
        // the pre-order that the callers return.
        if (CollectionUtils.isEmpty(fatherTreeNode.getChildren())) {
            return;
        }

        for (TreeNode treeNode : fatherTreeNode.getChildren()) {
            allTreeIdList.add(treeNode.getId());
            getTreePathIds(treeNode, allTreeIdList);
        }
    }

    public static String parseId(DynamicObject dynamicObject, String controlName) {
        // A missing reference yields "0" here and "" in parseName; a non-null value must be a
        // DynamicObject or the cast throws ClassCastException.
        if (dynamicObject.get(controlName) == null) {
            return "0";
        }
        return ((DynamicObject) dynamicObject.get(controlName)).getString("id");
    }

    public static String parseName(DynamicObject dynamicObject, String controlName) {
        if (dynamicObject.get(controlName) == null) {
            return "";
        }
        return ((DynamicObject) dynamicObject.get(controlName)).getString("name");
    }

    public static void setFatherNodeListMap(NodeBo bo, Map<String, List<NodeBo>> fartherNodeListMap) {

        // The first node for a parent creates its list and later ones are appended, so list order
        // is call order and nothing is deduplicated; the two methods below do the same for
        // TreeNode and Long values.
        if (fartherNodeListMap.get(bo.getParentId()) == null) {
            fartherNodeListMap.put(bo.getParentId(), Lists.newArrayList(bo));
        } else {
            fartherNodeListMap.get(bo.getParentId()).add(bo);
        }
    }

    public static void setTreeNodeListMap(TreeNode treeNode, Map<String, List<TreeNode>> fartherNodeListMap) {
        if (fartherNodeListMap.get(treeNode.getParentid()) == null) {
            fartherNodeListMap.put(treeNode.getParentid(), Lists.newArrayList(treeNode));
        } else {
            fartherNodeListMap.get(treeNode.getParentid()).add(treeNode);
        }
    }

    public static void setListMap(String key, Long value, Map<String, List<Long>> listMap) {
        if (listMap.get(key) == null) {
            listMap.put(key, Lists.newArrayList(value));
        } else {
            listMap.get(key).add(value);
        }
    }

    public static void getMinCommOrtTypeIdAndNum(IFormView view) {
        // An empty QFilter array puts no condition on the load, so every record of the org type
        // entity is read.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(CommOrgTypeConstants.COMM_ORG_TYPE_FORM_VIEW, "number,name,index", new QFilter[]{});
        // With no records, a tip is shown and the page cache is left untouched.
        if (dynamicObjects == null || dynamicObjects.length == 0) {
            view.showTipNotification(ResManager.loadKDString("专委会组织类型为空,请在基础资料中增加", "CommUtils_0", "tdc-tdcs-common"));
            return;
        }

        Map<Integer, Long> indexIdMap = new HashMap<>(dynamicObjects.length);
        int minIndex = Integer.MAX_VALUE;
        IPageCache pageCache = view.getPageCache();
        for (DynamicObject dynamicObject : dynamicObjects) {
            // Strict less-than keeps the first of several equal lowest indexes; for indexes 3, 1,
            // 2 the cache is written for 3, then overwritten for 1, and 1 stays.
            if (dynamicObject.getInt("index") < minIndex) {
                minIndex = dynamicObject.getInt("index");
                pageCache.put(CommOrgTypeConstants.MIN_COMM_ORG_TYPE_ID, dynamicObject.getString("id"));
                pageCache.put(CommOrgTypeConstants.MIN_COMM_ORG_TYPE_NUM, dynamicObject.getString("number"));
            }
            // Records sharing an index overwrite each other here, so the later one in load order
            // wins.
            indexIdMap.put(dynamicObject.getInt("index"), dynamicObject.getLong("id"));
        }
        pageCache.put(CommOrgTypeConstants.COMM_ORG_TYPE_INDEX_ID_MAP, SerializationUtils.toJsonString(indexIdMap));
    }

    /**
     * 设置树展开
     */
    public static boolean unfoldTreeContainKey(TreeNode fatherTreeNode, String searchText, boolean containSearchTextFlag) {

        // The node's own text is never checked, only its descendants; a leaf returns false
        // whatever flag was passed in.
        if (CollectionUtils.isEmpty(fatherTreeNode.getChildren())) {
            return false;
        }

        // Recursive calls pass false so each child's result reflects only its own subtree, while a
        // true passed in by the caller still makes this call return true.
        for (TreeNode treeNode : fatherTreeNode.getChildren()) {

            // Every child is searched: one with a matching descendant is opened, and a match
            // anywhere below makes the result true.
            if (unfoldTreeContainKey(treeNode, searchText, false)) {
                treeNode.setIsOpened(true);
                containSearchTextFlag = true;
            } else if (treeNode.getText().contains(searchText)) {
                containSearchTextFlag = true;
            }
        }
        return containSearchTextFlag;
    }

}
