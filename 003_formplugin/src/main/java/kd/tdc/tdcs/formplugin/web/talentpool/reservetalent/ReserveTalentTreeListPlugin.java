/*
 * Drives the reserve-talent list page, which has a group tree, a column of talent-pool cards (grid
 * "entryentity") and two tab labels that switch the "applytype" field between the in-pool and
 * out-of-pool views. Tree clicks, card clicks and tab clicks only write state into the page cache
 * ("talentpool", "nodeIds", "filterCache", "applytype") and then refresh the list or the filter
 * container. setFilter, filterContainerInit and beforeBindData read that state back to rebuild the
 * query filters, the filter defaults and the cards. Tree node ids other than ALL_NODE_STRING are
 * parsed as Long group ids, and getAllNodeIds expands a node into its whole subtree of ids.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.reservetalent;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.tree.TreeNode;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.AfterShowTipsEvent;
import kd.bos.form.control.events.BeforeShowTipsEvent;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.TipsListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.plugin.TemplateGroupBaseDataPlugin;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListColumn;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.application.PermissionApplicationService;
import kd.tdc.tdcs.bussiness.queryhelper.TalentPoolQueryHelper;
import kd.tdc.tdcs.common.constants.PreSetDataIdConstants;
import kd.tdc.tdcs.common.constants.TDCPermConstants;
import kd.tdc.tdcs.common.constants.talentpool.reservetalent.ReserveTalentConstant;
import kd.tdc.tdcs.enums.talentpool.ApplyTypeEnum;
import kd.tdc.tdcs.enums.talentpool.InPoolStatusEnum;

/**
 * <p>
 * 储备人才的树形列表插件
 */
public class ReserveTalentTreeListPlugin extends TemplateGroupBaseDataPlugin implements RowClickEventListener, TipsListener, ReserveTalentConstant {
    private static final Log LOG = LogFactory.getLog(ReserveTalentTreeListPlugin.class);
    // 所有节点
    private static final String ALL_NODE_STRING = "8609760E-EF83-4775-A9FF-CCDEC7C0B689";

    /**
     * 注册监听器
     * @param e EventObject
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The two tab labels report clicks through click(); row clicks on the card grid go to
        // entryRowClick.
        addClickListeners(new String[]{"in_pool_page", "out_pool_page"});
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        entryGrid.addRowClickListener(this);
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        Object pageKey = this.getModel().getValue("applytype");
        // 在池页面时，移除出池日期、出池类型过滤字段，在池时不存在出池日期和出池类型
        if (ApplyTypeEnum.IN_POOL_PAGE.getStatus().equals(pageKey)) {
            // Both the common and the scheme filter columns are trimmed, so neither filter panel
            // can offer out-of-pool fields on the in-pool page.
            commonFilterColumns.removeIf(item -> "outofpooldate".equals(item.getFieldName())
                    || "outofpooltype.name".equals(item.getFieldName()));
            args.getSchemeFilterColumns().removeIf(item -> "outofpooldate".equals(item.getFieldName())
                    || "outofpooltype.name".equals(item.getFieldName()));
        }
        // "filterCache" is written by click() and treeNodeClick() just before they rebuild the
        // filter container. It maps field names such as "org.name" to the values the user had
        // picked, so those picks come back as default values.
        IPageCache pageCache = this.getPageCache();
        String filterCache = pageCache.get("filterCache");
        if (HRStringUtils.isNotEmpty(filterCache)) {
            Map<String, List<Object>> filterCacheMap = (Map<String, List<Object>>) SerializationUtils.deSerializeFromBase64(filterCache);
            if (!CollectionUtils.isEmpty(filterCacheMap)) {
                commonFilterColumns.forEach(item -> {
                    String fieldName = item.getFieldName();
                    List<Object> filterValue = filterCacheMap.get(fieldName);
                    if (!CollectionUtils.isEmpty(filterValue)) {
                        item.setDefaultValues(filterValue.stream().map(Object::toString).toArray());
                    }
                });
                // Removed after use so the snapshot is applied once; a later rebuild of the
                // container does not reapply old values.
                pageCache.remove("filterCache");
            }
        }

        FormShowParameter fsp = this.getView().getFormShowParameter();
        // 首次加载时
        String isFirstLoadPage = pageCache.get("isFirstLoadPage");
        // "isFirstLoadPage" is empty only before the first init on this page cache, so the default
        // values passed in from the opener are applied once.
        if (HRStringUtils.isEmpty(isFirstLoadPage)) {
            // Starts in the "all pools" state, which setFilter reads as "filter by the cached
            // nodeIds, if any".
            pageCache.put("talentpool", ALL_NODE_STRING);
            String orgId = (String) fsp.getCustomParam("org");
            String talentPoolIds = (String) fsp.getCustomParam("talentpool");
            commonFilterColumns.forEach(item -> {
                String fieldName = item.getFieldName();
                // 默认人才实体的所属组织过滤字段为传递的组织ID
                if ("org.name".equals(fieldName) && !Objects.isNull(orgId)) {
                    item.setDefaultValues(Lists.newArrayList(orgId).stream().map(Object::toString).toArray());
                }
                // 默认人才所属人才池过滤字段为传递的人才池ID
                if ("talentpool.name".equals(fieldName) && !Objects.isNull(talentPoolIds)) {
                    // The opener passes "talentpool" as a Base64-serialised List of Long pool ids,
                    // not as a plain string of ids.
                    List<Long> poolIds = (List<Long>) SerializationUtils.deSerializeFromBase64(talentPoolIds);
                    item.setDefaultValues(poolIds.stream().map(Object::toString).toArray());
                }
            });
            pageCache.put("isFirstLoadPage", "false");
        }
    }

    @Override
    public void setFilter(SetFilterEvent event) {
        super.setFilter(event);
        List<QFilter> qFilters = event.getQFilters();
        Object pageKey = this.getModel().getValue("applytype");
        // Any value other than the out-of-pool status counts as the in-pool page, including a null
        // applytype.
        boolean isOutPoolPage = ApplyTypeEnum.OUT_POOL_PAGE.getStatus().equals(pageKey);
        // 在池页面
        if (!isOutPoolPage) {
            // 移除出池日期、出池类型过滤字段，在池时不存在出池日期和出池类型
            qFilters.removeIf(item -> "outofpooldate".equals(item.getProperty()));
            // The out-of-pool type can show up as a filter on either its id or its name, so both
            // properties are removed along with the date.
            qFilters.removeIf(item -> "outofpooltype.id".equals(item.getProperty()));
            qFilters.removeIf(item -> "outofpooltype.name".equals(item.getProperty()));
        }
        // 出池或在池的过滤条件
        InPoolStatusEnum statusEnum = isOutPoolPage ? InPoolStatusEnum.OUT_POOL : InPoolStatusEnum.IN_POOL;
        // setFilter runs again on every refresh, so the status filter is replaced rather than
        // added, which keeps exactly one inpoolstatus condition.
        qFilters.removeIf(item -> "inpoolstatus".equals(item.getProperty()));
        qFilters.add(new QFilter("inpoolstatus", "=", statusEnum.getStatus()));

        // 按当前树节点重新设置分组过滤
        qFilters.removeIf(item -> "group".equals(item.getProperty()));
        // 当前树节点
        String currentNodeId = String.valueOf(this.getTreeModel().getCurrentNodeId());
        // 所有节点不做过滤
        if (!ALL_NODE_STRING.equals(currentNodeId)) {
            // Example: if the selected group 100 has a child 101 and a grandchild 102, the list is
            // limited to group in (100, 101, 102).
            List<Long> allNodeIds = getAllNodeIds(currentNodeId);
            QFilter groupFilter = new QFilter("group", "in", allNodeIds);
            qFilters.add(groupFilter);
        }
        IPageCache pageCache = this.getPageCache();
        // 过滤人才池
        String talentPoolId = pageCache.get("talentpool");
        qFilters.removeIf(item -> "talentpool".equals(item.getProperty()));
        // An empty cache value adds no pool condition. This is the state after treeNodeClick picks
        // a non-root node or after a pool F7 opens.
        if (HRStringUtils.isNotEmpty(talentPoolId)) {
            // 选中所有人才时，按缓存的人才池ID过滤
            if (ALL_NODE_STRING.equals(talentPoolId)) {
                String cacheIds = pageCache.get("nodeIds");
                if (HRStringUtils.isNotEmpty(cacheIds)) {
                    List<Long> poolIds = (List<Long>) SerializationUtils.deSerializeFromBase64(cacheIds);
                    if (!CollectionUtils.isEmpty(poolIds)) {
                        qFilters.add(new QFilter("talentpool", "in", poolIds));
                    }
                }
            } else {
                // Any cached value other than the sentinel must be a numeric pool id written by
                // entryRowClick.
                qFilters.add(new QFilter("talentpool", "=", Long.parseLong(talentPoolId)));
            }
        }
    }

    /**
     * 设置人才池F7过滤条件
     */
    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        // 人才实体中过滤人才池，需要根据已选的人才分组进行过滤人才池
        if ("talentpool.id".equals(fieldName)) {
            // 当前树节点
            String currentNodeId = String.valueOf(this.getTreeModel().getCurrentNodeId());
            // 所有节点不做过滤
            if (!ALL_NODE_STRING.equals(currentNodeId)) {
                List<Long> allNodeIds = getAllNodeIds(currentNodeId);
                // The pool F7 then offers only pools whose group lies in the selected subtree.
                args.getQfilters().add(new QFilter("group", "in", allNodeIds));
            }
            // Drops the card selection so that the pool the user picks in the filter is not
            // overridden by a card-based pool condition in setFilter.
            this.getPageCache().remove("talentpool");
        }
    }

    // 获取当前节点的所有子节点，包括子节点下的子节点
    private List<Long> getAllNodeIds(String currentNodeId) {
        // The search starts at the root. If no node matches currentNodeId, the reference stays on
        // the root and the whole tree's ids (minus the root) are returned.
        TreeNode root = this.getTreeModel().getRoot();
        AtomicReference<TreeNode> initNode = new AtomicReference<>(root);
        findNode(root.getChildren(), currentNodeId, initNode);
        List<Long> allNodeIds = Lists.newArrayList();
        getAllNodeId(allNodeIds, initNode.get());
        return allNodeIds;
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);
        // 判断在池或出池页面
        Object pageKey = this.getModel().getValue("applytype");
        // The out-of-pool columns are shown only on the out-of-pool page and removed on every
        // other value of applytype.
        boolean isVisible = ApplyTypeEnum.OUT_POOL_PAGE.getStatus().equals(pageKey);
        List<IListColumn> listColumns = args.getListColumns();
        if (isVisible) {
            // 出池字段不存在时，添加字段
            if (!CollectionUtils.isEmpty(listColumns)
                    && listColumns.stream().noneMatch(listColumn -> listColumn.getListFieldKey().equals("outofpooldate"))) {
                // 过滤"入池日期"字段
                Optional<IListColumn> inPoolDataCol = listColumns.stream().filter(listColumn -> listColumn.getListFieldKey().equals("intopooldate")).findFirst();
                // 存在入池字段时是入池字段的序号，不存在时是第一列的序号
                int intoPoolDateSeq = inPoolDataCol.orElseGet(() -> listColumns.get(0)).getSeq();
                ListColumn outPoolTypeCol = createListColumn("outofpooltype.name", ResManager.loadKDString("出池类型", "ReserveTalentTreeListPlugin_0", "tdc-tdcs-formplugin", new Object[0]), intoPoolDateSeq + 1);
                ListColumn outPoolDateCol = createListColumn("outofpooldate", ResManager.loadKDString("出池日期", "ReserveTalentTreeListPlugin_1", "tdc-tdcs-formplugin", new Object[0]), intoPoolDateSeq + 2);
                // 插入到"入池日期"字段之后，不存在时追加到末尾
                int insertIndex = listColumns.size();
                for (int i = 0; i < listColumns.size(); i++) {
                    IListColumn iListColumn = listColumns.get(i);
                    if (iListColumn.getListFieldKey().equals("intopooldate")) {
                        insertIndex = i + 1;
                        break;
                    }
                }
                listColumns.add(insertIndex, outPoolDateCol);
                listColumns.add(insertIndex, outPoolTypeCol);
            }
        } else {
            listColumns.removeIf(listColumn -> listColumn.getListFieldKey().equals("outofpooltype.name")
                    || listColumn.getListFieldKey().equals("outofpooldate"));
        }
    }

    /**
     * 绑定数据前构建左侧人才池卡片
     * @param event EventObject
     */
    @Override
    public void beforeBindData(EventObject event) {
        // 获取所有人才池
        List<QFilter> initPoolQFilters = Lists.newArrayList();
        // 当前树节点
        String currentNodeId = String.valueOf(this.getTreeModel().getCurrentNodeId());
        // 所有节点不做过滤
        if (!ALL_NODE_STRING.equals(currentNodeId)) {
            // The cards use the same group subtree as the list filter, so the cards and the list
            // rows cover the same groups.
            List<Long> allNodeIds = getAllNodeIds(currentNodeId);
            initPoolQFilters.add(new QFilter("group", "in", allNodeIds));
        }
        // The view data rule for reserve talents is written against the talent entity, where the
        // pool's admin org is reached as "talentpool.adminorg".
        QFilter dataRuleFilter = PermissionApplicationService.getDataRule(TDCPermConstants.APP_ID_TALP, "tdcs_reservetalent", TDCPermConstants.PERMITEM_VIEW);
        // 过滤行政组织
        if (!Objects.isNull(dataRuleFilter)) {
            String property = dataRuleFilter.getProperty();
            if (("talentpool.adminorg").equals(property)) {
                // The prefix is removed because the card query runs on the pool entity itself,
                // where the same field is just "adminorg". Only this property is carried over;
                // other conditions in the rule are not applied to the cards.
                initPoolQFilters.add(new QFilter(property.replace("talentpool.", ""), "in", dataRuleFilter.getValue()));
            } else {
                // When the rule is a compound filter, only its nested conditions on
                // "talentpool.adminorg" are carried over.
                List<QFilter.QFilterNest> nests = dataRuleFilter.getNests(true);
                for (QFilter.QFilterNest nest : nests) {
                    QFilter filter = nest.getFilter();
                    String propertyName = filter.getProperty();
                    if (("talentpool.adminorg").equals(propertyName)) {
                        initPoolQFilters.add(new QFilter(propertyName.replace("talentpool.", ""), "in", filter.getValue()));
                    }
                }
            }
        }
        buildEntryRow(initPoolQFilters);
    }

    /**
     * 出池页面隐藏退出按钮
     *
     * @param e EventObject
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Object value = this.getModel().getValue("applytype");
        // The exit button stays visible on the in-pool page and whenever applytype is not the
        // out-of-pool status.
        boolean isOutPoolPage = ApplyTypeEnum.OUT_POOL_PAGE.getStatus().equals(String.valueOf(value));
        this.getView().setVisible(!isOutPoolPage, "new_exit");
    }

    /**
     * 按钮的点击事件
     * @param evt Control事件
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control)evt.getSource();
        String key = control.getKey();
        ApplyTypeEnum applyTypeEnum = ApplyTypeEnum.getApplyTypeEnum(key);
        Object pageKey = this.getModel().getValue("applytype");
        // Clicks on controls that are not tab labels, and clicks on the tab that is already
        // active, change nothing.
        if (Objects.isNull(applyTypeEnum) || applyTypeEnum.getStatus().equals(pageKey)) {
            return;
        }
        this.getModel().setValue("applytype", applyTypeEnum.getStatus());
        Arrays.stream(ApplyTypeEnum.values()).forEach(item -> {
            Map<String, Object> customStyles = Maps.newHashMap();
            Map<String, Object> style = new HashMap<>();
            Map<String, Object> border = new HashMap<>();
            // Every tab label is restyled: the clicked one gets the theme colour for its text and
            // its four borders, and the others get dark text with grey borders.
            if (item.getLabelKey().equals(key)) {
                customStyles.put("fc", "themeColor");
                border.put("r", "1px_solid_themeColor");
                border.put("l", "1px_solid_themeColor");
                border.put("t", "1px_solid_themeColor");
                border.put("b", "1px_solid_themeColor");
            } else {
                customStyles.put("fc", "#212121");
                border.put("r", "1px_solid_#D9D9D9");
                border.put("l", "1px_solid_#D9D9D9");
                border.put("t", "1px_solid_#D9D9D9");
                border.put("b", "1px_solid_#D9D9D9");
            }
            style.put("b", border);
            customStyles.put("s", style);
            this.getView().updateControlMetadata(item.getLabelKey(), customStyles);
        });
        Object applyType = this.getModel().getValue("applytype");
        String applyTypeCache = this.getView().getPageCache().get("applytype");
        IListView listView = (IListView)this.getView();
        // The list is refreshed only when the cached applytype differs from the new one, which
        // avoids a second reload for the same page.
        if (HRStringUtils.isEmpty(applyTypeCache) || !applyTypeCache.equals(applyType)) {
            this.getView().getPageCache().put("applytype", String.valueOf(applyType));
            listView.refresh();
        }
        Map<String, ControlFilter> filters = listView.getControlFilters().getFilters();
        Map<String, Object> filterCache = Maps.newHashMapWithExpectedSize(filters.size());
        filters.forEach((filed, controlFilter)
                -> filterCache.put(filed.replaceAll(".id", ".name"), controlFilter.getValue()));
        this.getPageCache().put("filterCache", SerializationUtils.serializeToBase64(filterCache));
        // Rebuilding the filter container triggers filterContainerInit, which consumes the
        // snapshot saved just above.
        this.getView().updateView("filtercontainerap");
    }


    /**
     * 树形结构的点击事件
     * @param treeNodeEvent TreeNodeEvent事件
     */
    @Override
    public void treeNodeClick(TreeNodeEvent treeNodeEvent) {
        super.treeNodeClick(treeNodeEvent);
        // 所有节点，不过滤
        if (ALL_NODE_STRING.equals(treeNodeEvent.getNodeId())) {
            // Picking the root returns the cards to the "all pools" state; any other node clears
            // the pool selection, because the previous pool may not belong to the new group.
            this.getPageCache().put("talentpool", ALL_NODE_STRING);
        } else {
            // 在缓存中移除人才池的值
            this.getPageCache().remove("talentpool");
        }
        IListView listView = (IListView)this.getView();
        Map<String, ControlFilter> filters = listView.getControlFilters().getFilters();
        Map<String, Object> filterCache = Maps.newHashMapWithExpectedSize(filters.size());
        filters.forEach((filed, controlFilter) -> {
            // 人才池的过滤条件置空
            if ("talentpool.id".equals(filed)) {
                filterCache.put(filed.replaceAll(".id", ".name"), Lists.newArrayList());
                return;
            }
            // Unlike click(), only filters keyed by ".id" fields are saved here; other filters get
            // no restored default.
            if (filed.endsWith(".id")) {
                filterCache.put(filed.replaceAll(".id", ".name"), controlFilter.getValue());
            }
        });
        // Removes the pool entry from the map returned by the list's control filters before the
        // container is rebuilt.
        filters.remove("talentpool.id");
        this.getPageCache().put("filterCache", SerializationUtils.serializeToBase64(filterCache));
        this.getView().updateView("filtercontainerap");
    }

    /**
     * 人才池卡片的点击事件
     * @param evt RowClickEvent事件
     */
    @Override
    public void entryRowClick(RowClickEvent evt) {
        EntryGrid source = (EntryGrid)evt.getSource();
        // 左侧人才池卡片的点击
        if (HRStringUtils.equals(source.getEntryKey(), "entryentity")) {
            DynamicObjectCollection entryEntity = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
            // 当前点击的行号
            int currClickRow = evt.getRow();
            // 点击的是所有人才，过滤全部人才池
            String cardType = (String) this.getModel().getValue("cardtype", currClickRow);
            IPageCache pageCache = this.getPageCache();
            if (CardTypeEnum.ALL_CARD.getCardType().equals(cardType)) {
                pageCache.put("talentpool", ALL_NODE_STRING);
                // Only pool cards (VIEW_CARD) are collected; group header rows are skipped. The
                // result is the id list that setFilter uses while "talentpool" holds the sentinel.
                List<Long> poolIds = entryEntity.stream()
                        .filter(item -> CardTypeEnum.VIEW_CARD.cardType.equals(item.getString("cardtype")))
                        .map(item -> item.getDynamicObject("talentpool").getLong("id"))
                        .collect(Collectors.toList());
                pageCache.put("nodeIds", SerializationUtils.serializeToBase64(poolIds));
            } else {
                // 点击的人才池卡片，过滤点击的人才池
                DynamicObject talentPool = (DynamicObject)this.getModel().getValue("talentpool", currClickRow);
                long currPoolId = talentPool.getLong("id");
                pageCache.put("talentpool", String.valueOf(currPoolId));
            }
            // 赋值选中
            for(int i = 0; i < entryEntity.size(); ++i) {
                // Exactly one row, the clicked one, ends up with isselect true; every other row is
                // cleared.
                Boolean isSelect =  i == currClickRow ? Boolean.TRUE : Boolean.FALSE;
                this.getModel().setValue("isselect", isSelect, i);
            }
            IListView listView = (IListView)this.getView();
            // The refresh makes setFilter run again with the new "talentpool" cache value.
            listView.refresh();
        }

    }

    @Override
    public void beforeShowTips(BeforeShowTipsEvent evt) {
        String key = ((Control)evt.getSource()).getKey();
        // Only these two controls get the current tree node id, passed to the tip form as custom
        // parameter "id".
        if ("one_pool_label".equals(key) || "filtercontainerap".equals(key)) {
            FormShowParameter fsp = evt.getFormshowParameter();
            // If the event has no show parameter yet, one is created and set back on the event so
            // the custom parameter is not lost.
            if (fsp == null) {
                fsp = new FormShowParameter();
                evt.setFormshowParameter(fsp);
            }

            Object currentNodeId = this.getTreeModel().getCurrentNodeId();
            fsp.setCustomParam("id", currentNodeId);
        }

    }

    @Override
    public void afterShowTips(AfterShowTipsEvent afterShowTipsEvent) {
        LOG.info("kd.tdc.tdcs.formplugin.web.talentpool.reservetalent.ReserveTalentTreeListPlugin.afterShowTips");
    }

    private void buildEntryRow(List<QFilter> initPoolQFilters) {
        // 根据过滤条件查询人才池实体
        DynamicObject[] poolDys =
                TalentPoolQueryHelper.queryPoolByFilters("id,group,inpoolnum", initPoolQFilters, getOrgIds());
        // 当前点击的人才池
        String currPoolId = this.getPageCache().get("talentpool");
        // The grid is rebuilt from scratch on each bind, so cards never pile up across refreshes.
        this.getModel().deleteEntryData("entryentity");
        AtomicBoolean hasGroupCard = new AtomicBoolean(false);
        if (!HRArrayUtils.isEmpty(poolDys)) {
            String currentNodeId = String.valueOf(this.getTreeModel().getCurrentNodeId());
            // 所有人才的汇总卡片
            if (ALL_NODE_STRING.equals(currentNodeId)) {
                int[] addRow = this.getModel().batchCreateNewEntryRow("entryentity", 1);
                // Example: pools A (group 1, 5 talents), B (group 1, 3) and C (group 2, 4) at the
                // root give a summary card showing 3 pools and 12 talents. The rows that follow
                // are header 1, A, B, header 2 and C, six rows in all.
                int allTalentNum = Arrays.stream(poolDys).mapToInt(item -> item.getInt("inpoolnum")).sum();
                // The summary card is pre-selected only while "talentpool" holds the sentinel, the
                // state set on first load and on a root or summary click.
                this.getModel().setValue("isselect", currentNodeId.equals(currPoolId), addRow[0]);
                this.getModel().setValue("cardtype", CardTypeEnum.ALL_CARD.getCardType(), addRow[0]);
                this.getModel().setValue("all_pool_num", ResManager.loadKDString("{0}个", "ReserveTalentTreeListPlugin_2", "tdc-tdcs-formplugin", poolDys.length), addRow[0]);
                this.getModel().setValue("all_talent_num", allTalentNum, addRow[0]);
            }
            // 分组的卡片
            Map<Long, List<DynamicObject>> poolsByGroupId = Arrays.stream(poolDys).collect(Collectors.groupingBy(item -> item.getLong("group")));
            poolsByGroupId.forEach((groupId, groupPoolDys) -> {
                // Each group takes one header row plus one row per pool, created in one batch so
                // the row indexes are consecutive.
                int[] groupRows = this.getModel().batchCreateNewEntryRow("entryentity", groupPoolDys.size() + 1);
                for (int i = 0; i < groupRows.length; i++) {
                    if (i == 0) {
                        this.getModel().setValue("talentpool", groupPoolDys.get(0).get("id"), groupRows[i]);
                        this.getModel().setValue("cardtype", CardTypeEnum.GROUP_CARD.getCardType(), groupRows[i]);
                    } else {
                        Object currId = groupPoolDys.get(i - 1).get("id");
                        // A pool card is re-selected after the rebuild when its id equals the
                        // cached pool id, which keeps the highlight across refreshes.
                        boolean isSelect = HRStringUtils.isNotEmpty(currPoolId) && currPoolId.equals(String.valueOf(currId));
                        this.getModel().setValue("isselect", isSelect, groupRows[i]);
                        this.getModel().setValue("talentpool", currId, groupRows[i]);
                        this.getModel().setValue("cardtype", CardTypeEnum.VIEW_CARD.getCardType(), groupRows[i]);
                    }
                }
                // 控制自定义控件的显示隐藏
                hasGroupCard.set(true);
            });
        }
        // 数据绑定
        this.getView().updateView("entryentity");
        // The card area "customflex" is shown only when at least one group was built, which means
        // the pool query returned something.
        this.getView().setVisible(hasGroupCard.get(), "customflex");
    }

    // 获取组织ID：列表已选组织优先，否则取当前用户有权限的组织
    private List<Long> getOrgIds() {
        // 当前登录用户
        long currUserId = RequestContext.get().getCurrUserId();
        // 当前用户有权限的组织
        HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getAllPermOrgs(currUserId, PreSetDataIdConstants.TDC_VIEW_TYPE, TDCPermConstants.APP_ID_TALP, "tdcs_reservetalent", TDCPermConstants.PERMITEM_VIEW, true);
        // 人才实体中组织的过滤条件
        IListView listView = (IListView)this.getView();
        // An org already chosen in the list's "org.id" filter takes priority over the permission
        // result, so the cards follow the list's org filter.
        ControlFilters controlFilters = listView.getControlFilters();
        if (!Objects.isNull(controlFilters)) {
            ControlFilter controlFilter = controlFilters.getFilters().get("org.id");
            // 人才实体已选组织时，使用已选组织
            if (!Objects.isNull(controlFilter) && !CollectionUtils.isEmpty(controlFilter.getValue())
                    && HRStringUtils.isNotEmpty(String.valueOf(controlFilter.getValue().get(0)))) {
                return controlFilter.getValue().stream().map(Object::toString).map(Long::parseLong).collect(Collectors.toList());
            }
        }
        // Otherwise the cards are limited to the orgs where the current user holds the
        // reserve-talent view permission.
        return hasPermOrgResult.getHasPermOrgs();
    }

    /**
     * 创建列
     *
     * @param key     列key
     * @param caption 列名
     * @param colIndex 列的序号
     * @return 列实体
     */
    private ListColumn createListColumn(String key, String caption, int colIndex) {
        ListColumn col = new ListColumn();
        col.setCaption(new LocaleString(caption));
        col.setKey(key);
        col.setListFieldKey(key);
        col.setFieldName(key);
        // The seq decides where the column is drawn relative to the others; callers pass
        // intopooldate's seq plus one or two.
        col.setSeq(colIndex);
        col.setVisible(11);
        col.setColumnFilter(true);
        col.setColumnOrder(true);
        return col;
    }

    // 递归获取当前节点的所有子节点，包括子节点下的子节点
    private void getAllNodeId(List<Long> allNodeIds, TreeNode treeNode) {
        // The root sentinel is skipped because it is not a numeric group id. Every other node id
        // must parse as a Long, or the parse throws.
        if (!treeNode.getId().equals(ALL_NODE_STRING)) {
            allNodeIds.add(Long.parseLong(treeNode.getId()));
        }
        // Walks depth-first with each parent before its children, so nested groups at any depth
        // are included.
        List<TreeNode> children = treeNode.getChildren();
        if (!CollectionUtils.isEmpty(children)) {
            for (TreeNode child : children) {
                getAllNodeId(allNodeIds, child);
            }
        }
    }

    // 查找当前节点
    private void findNode(List<TreeNode> treeNodeList, String nodeId, AtomicReference<TreeNode> treeNode) {
        // Once a match has been stored in the reference, this check ends every remaining recursive
        // call.
        if (treeNode.get().getId().equals(nodeId)) {
            return;
        }
        // Searching goes on only while the reference still holds the root, whose id is the
        // sentinel. A hit stops the scan of this level, and the check above stops the deeper
        // calls.
        if (treeNode.get().getId().equals(ALL_NODE_STRING)) {
            for (TreeNode currNode : treeNodeList) {
                if (nodeId.equals(currNode.getId())) {
                    // The matched node replaces the root in the reference that getAllNodeIds reads
                    // after the search.
                    treeNode.set(currNode);
                    return;
                }
                List<TreeNode> children = currNode.getChildren();
                if (!CollectionUtils.isEmpty(children)) {
                    findNode(children, nodeId, treeNode);
                }
            }
        }
    }

    /**
     * Card kinds stored in the grid's "cardtype" field. The summary card uses "10", group headers
     * "20" and pool cards "30"; entryRowClick and the "nodeIds" collection compare against these
     * codes.
     */
    enum CardTypeEnum {
        /**
         * 卡片类型：所有人才、分组、人才池
         */
        ALL_CARD("10"), GROUP_CARD("20"), VIEW_CARD("30");
        private final String cardType;

        CardTypeEnum(String cardType) {
            this.cardType = cardType;
        }

        public String getCardType() {
            return cardType;
        }
    }

}
