/*
 * Narrows a tree list to records whose "parentcomm" is the clicked node or any node below it. When
 * the list builds its tree filter, the clicked node id is expanded into a list of ids by walking a
 * parent-to-children map that the page cache keeps as JSON under "treeListMap". The fixed id
 * literal, the text "null" or an empty id fall back to the "id" value stored in the page cache.
 * The ids become one "in" filter on "parentcomm", which is added to the event.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IPageCache;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 功能概述：组织成员表单树点击事件处理
 **/
public class CommOrgTreeClickPlugin extends CommOrgStdTreeListPlugin {

    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent buildTreeListFilterEvent) {
        // A null filter leaves the event exactly as it came, neither filtered nor cancelled.
        QFilter filter = this.buildNodeClickFilter(buildTreeListFilterEvent);
        if (filter != null) {
            buildTreeListFilterEvent.addQFilter(filter);
            buildTreeListFilterEvent.setCancel(true);
        }
    }

    /**
     * @param buildTreeListFilterEvent 构造树节点Filter
     * @return 树节点Filter
     **/
    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent buildTreeListFilterEvent) {
        String focusNodeId = buildTreeListFilterEvent.getNodeId().toString();
        QFilter nodeClickFilter = null;
        // If the page cache holds no "id" either, the method returns null and no filter is
        // applied.
        if ("8609760E-EF83-4775-A9FF-CCDEC7C0B689".equals(focusNodeId) || "null".equalsIgnoreCase(focusNodeId) || HRStringUtils.isEmpty(focusNodeId)) {
            IPageCache pageCache = this.getView().getPageCache();
            String commFrameId = pageCache.get("id");
            if (commFrameId != null) {
                nodeClickFilter = this.getParentCommFilter(commFrameId);
            }
        } else if (HRStringUtils.isNotEmpty(focusNodeId)) {
            nodeClickFilter = this.getParentCommFilter(focusNodeId);
        }
        return nodeClickFilter;
    }

    private QFilter getParentCommFilter(String focusNodeId) {
        List<String> filterList = new ArrayList<>();
        IPageCache pageCache = this.getView().getPageCache();
        String treeMapString = pageCache.get("treeListMap");
        // The cached map is keyed by parent id, and each value is a list of child maps, each
        // carrying an "id" entry.
        Map<String,List> treeListMap = (Map<String, List>) SerializationUtils.fromJsonString(treeMapString, Map.class);
        getNeedFilterIds(treeListMap,filterList,focusNodeId);
        // Every collected id must parse as a long, or this throws NumberFormatException. Example:
        // focus "100" with children "101" and "102", where "101" has child "103", gives [100, 101,
        // 103, 102].
        List<Long> collect = filterList.stream().map(Long::parseLong).collect(Collectors.toList());
        return new QFilter("parentcomm","in",collect);
    }

    /**
     * The walk is depth-first and pre-order. The node is added before its children are checked, so
     * a node with no map entry still ends up in the list, as a leaf.
     */
    private void getNeedFilterIds(Map<String,List> treeListMap, List<String> filterList,String nodeId) {
        filterList.add(nodeId);
        if (treeListMap.get(nodeId)==null){
            return;
        }
        List<LinkedHashMap> list = treeListMap.get(nodeId);
        for (LinkedHashMap map : list) {
            getNeedFilterIds(treeListMap, filterList, map.get("id").toString());
        }
    }
}
