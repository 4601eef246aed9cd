/*
 * Drives a field-mapping editor form. A tree lists each source|target entity pair from the
 * entryentity rows. Selecting a pair draws three runtime-built panels: unmapped source fields,
 * unmapped target fields and mapped field pairs, with the pairs read from the
 * sourcefield/targetfield sub-entry rows under the selected pair row. Per-pair panel state lives
 * in the page cache under the selected node id, as a map from each dynamic panel key to a String
 * map of field details and an ismapped flag. Separate cache slots hold the currently chosen source
 * field, target field and mapped pairs, while map and unmap update both the cached flags and the
 * sub-entry rows, then redraw the panels and rebuild the tree counts.
 */
package kd.tdc.tdcs.formplugin.web.fieldmap;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.container.Container;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class FileMapManagerEdit extends HRDataBaseEdit implements TreeNodeClickListener, CellClickListener,
    SearchEnterListener, BeforeF7SelectListener, RowClickEventListener {

  /**
   * Id of the tree's root node. It is also the page-cache key under which the root TreeNode is
   * stored, and clicks on that node are cancelled.
   */
  private static final String TREE_ID_ROOT = "root";
  /**
   * Status values passed to changeUnmappedFieldBorderLineColor; any other string makes it draw
   * nothing.
   */
  private static final String STATUS_SELECTED = "selected";
  private static final String STATUS_UNSELECTED = "unselected";

  /**
   * Cached field maps hold only Strings, so the ismapped flag is stored as the text of true or
   * false and compared with equals.
   */
  private static final String ISMAPPED_TRUE = String.valueOf(true);
  private static final String ISMAPPED_FALSE = String.valueOf(false);

  // 控件key
  private static final String CONTROL_KEY_FLEX_SOURCEFIELDS = "flex_sourcefields";
  private static final String CONTROL_KEY_FLEX_TARGETFIELDS = "flex_targetfields";
  private static final String CONTROL_KEY_PAIRTREE = "pairtree";
  private static final String CONTROL_KEY_BTN_MAP = "btn_map";
  private static final String CONTROL_KEY_BTN_UNMAP = "btn_unmap";
  private static final String CONTROL_KEY_FLEX_MAPPEDFIELDS = "flex_mappedfields";
  private static final String CONTROL_KEY_SEARCH_SOURCE = "search_source";
  private static final String CONTROL_KEY_SEARCH_TARGET = "search_target";
  private static final String CONTROL_KEY_SEARCH_MAPPED = "search_mapped";
  private static final String CONTROL_KEY_LBL_SOUCEHEAD = "lbl_soucehead";
  private static final String CONTROL_KEY_LBL_TARGETHEAD = "lbl_targethead";
  /**
   * Key of the model field holding the entity configuration whose source and target entry lists
   * limit the F7 choices.
   */
  private static final String CONTROL_KEY_ENEITYCONF = "entityconf";

  // 分页缓存 Key 常量
  private HRPageCache hrPageCache;

  /**
   * Flex key of the unmapped source field currently chosen for mapping; only one per side is held.
   */
  private static final String CACHE_KEY_CURRENT_FIELD_UNMAPPED_SOURCE = "current_field_unmapped_source";
  /**
   * Flex key of the unmapped target field currently chosen for mapping, kept apart from the source
   * slot.
   */
  private static final String CACHE_KEY_CURRENT_FIELD_UNMAPPED_TARGET = "current_field_unmapped_target";
  /**
   * List of mapped-pair flex keys chosen for unmapping; each key also indexes that pair's map in
   * the node info.
   */
  private static final String CACHE_KEY_SELECTED_MAPPED_FIELDS = "selected_mapped_fields";
  /**
   * Entity number joined with the combo key of the last primary-key combo filled, e.g. "e1" plus
   * "sourceprikey" gives "e1sourceprikey". A repeat click for the same entity and column then
   * skips rebuilding the list.
   */
  private static final String CACHE_KEY_LAST_INITED_COMBO = "last_inited_combo";

  // 内存节点信息key
  private static final String MAP_KEY_ENTITY_NUMBER = "entity_number";
  /**
   * Keys inside each cached field map: entity, field number, name, type and position describe an
   * unmapped field panel, while the *_prop and *_entity keys describe a mapped pair panel.
   */
  private static final String MAP_KEY_FIELD_NUMBER = "field_number";
  private static final String MAP_KEY_FIELD_NAME = "field_name";
  private static final String MAP_KEY_FIELD_TYPE = "field_type";
  private static final String MAP_KEY_POSITION = "position";
  private static final String MAP_KEY_ISMAPPED = "ismapped";
  private static final String MAP_KEY_SOURCE_PROP = "source_prop";
  private static final String MAP_KEY_SOURCE_ENTITY = "source_entity";
  private static final String MAP_KEY_TARGET_PROP = "target_prop";
  private static final String MAP_KEY_TARGET_ENTITY = "target_entity";

  /**
   * Callback id of the unmap confirmation box, matched in confirmCallBack.
   */
  private static final String UNMAP = "unmap";

  @Override
  public void beforeBindData(EventObject evt) {
    super.beforeBindData(evt);
    initHRPageCache();
  }

  /**
   * Stores a LinkedList here; getSelectedMappedFields hands out an ArrayList instead whenever the
   * slot is missing.
   */
  private void initHRPageCache() {
    HRPageCache pageCache = getHRPageCache();

    List<String> selectedFields = new LinkedList<>();
    pageCache.put(CACHE_KEY_SELECTED_MAPPED_FIELDS, selectedFields);
  }

  @Override
  public void registerListener(EventObject evt) {
    super.registerListener(evt);

    // 绑定树节点点击的监听
    TreeView treeView = getView().getControl(CONTROL_KEY_PAIRTREE);
    treeView.addTreeNodeClickListener(this);

    Button btnMap = getView().getControl(CONTROL_KEY_BTN_MAP);
    btnMap.addClickListener(this);

    Button btnUnmap = getView().getControl(CONTROL_KEY_BTN_UNMAP);
    btnUnmap.addClickListener(this);

    EntryGrid entryGrid = getView().getControl("entryentity");
    entryGrid.addCellClickListener(this);
    entryGrid.addRowClickListener(this);

    Search searchSource = getView().getControl(CONTROL_KEY_SEARCH_SOURCE);
    searchSource.addEnterListener(this);

    Search searchTarget = getView().getControl(CONTROL_KEY_SEARCH_TARGET);
    searchTarget.addEnterListener(this);

    Search searchMapped = getView().getControl(CONTROL_KEY_SEARCH_MAPPED);
    searchMapped.addEnterListener(this);

    BasedataEdit sourceEntityF7 = getView().getControl("sourceentity");
    sourceEntityF7.addBeforeF7SelectListener(this);
    BasedataEdit targetEntityF7 = getView().getControl("targetentity");
    targetEntityF7.addBeforeF7SelectListener(this);

  }

  @Override
  public void cellClick(CellClickEvent evt) {
    String fieldKey = evt.getFieldKey();
    switch (fieldKey) {
      case "sourceprikey":
        setMapKeyComboProp("sourceentity", "sourceprikey", evt.getRow());
        break;
      case "targetprikey":
        setMapKeyComboProp("targetentity", "targetprikey", evt.getRow());
        break;
      default:
        break;
    }
  }

  @Override
  public void cellDoubleClick(CellClickEvent cellClickEvent) {

  }

  @Override
  public void click(EventObject evt) {
    super.click(evt);
    Control control = (Control) evt.getSource();
    String key = control.getKey();
    if (isUnmappedFieldFlex(key)) {
      // 切换未映射字段的选中状态
      changeUnmappedFieldSelectStatus(key);
    }

    if (isMappedMainFieldFlex(key)) {
      changeMappedFieldSelectStatus(key);
    }

    switch (key) {
      case CONTROL_KEY_BTN_MAP:
        mapSelectedFields();
        // The tree is rebuilt after mapping so the pair's node text shows the new sub-entry row
        // count.
        updateTreeView();
        break;
      case CONTROL_KEY_BTN_UNMAP:
        showUnmapConfirm();
        break;
      default:
        break;
    }
  }

  /**
   * Refuses when no pair is selected or the pair has no cached panel data. Otherwise it only asks
   * for confirmation, and the unmap itself runs in confirmCallBack.
   */
  private void showUnmapConfirm() {
    if (isTreeNoData()) {
      this.getView().showErrorNotification(
          ResManager.loadKDString("请先选择需要解除关联的字段", "FileMapManagerEdit_0", "tdc-tdcs-formplugin", new Object[0]));
      return;
    }

    this.getView().showConfirm(
        ResManager.loadKDString("确认解除关联？", "FileMapManagerEdit_1", "tdc-tdcs-formplugin", new Object[0]),
        MessageBoxOptions.OKCancel, new ConfirmCallBackListener(UNMAP, this));

  }

  /**
   * 树没有数据和没有选中任何数据的场景都返回True
   *
   * @return 树没有数据和没有选中任何数据的场景都返回True
   */
  public boolean isTreeNoData() {
    HRPageCache pageCache = getHRPageCache();
    TreeView tree = this.getControl(CONTROL_KEY_PAIRTREE);
    String nodeId = getSelectedTreeNode(tree);
    Map<String, Object> treeNodeInfo = getSelectedNodeInfo(pageCache);
    return HRStringUtils.isEmpty(nodeId) || HRStringUtils.equals(nodeId, TREE_ID_ROOT) || null == treeNodeInfo
        || treeNodeInfo.isEmpty();
  }

  /**
   * The pair's grid row is selected before anything else, so the sub-entry deletions below act on
   * that pair's rows.
   */
  private void unmapSelectedFields() {
    HRPageCache pageCache = getHRPageCache();
    List<String> selectedFields = getSelectedMappedFields(pageCache);

    TreeView tree = this.getControl(CONTROL_KEY_PAIRTREE);
    String nodeId = getSelectedTreeNode(tree);
    selectTableEntityRow(nodeId);
    // Each pass rereads the node map from the cache and writes it back, so later passes see the
    // flags and removals made by earlier ones.
    for (String fieldFlexKey : selectedFields) {
      // 1.把源/目标字段从内存中标记成未映射
      Map<String, Object> treeNodeInfo = getSelectedNodeInfo(pageCache);

      Map<String, String> mappedFieldsInfo = ((Map<String, String>) treeNodeInfo.get(fieldFlexKey));
      String sourceProp = mappedFieldsInfo.get(MAP_KEY_SOURCE_PROP);
      String targetProp = mappedFieldsInfo.get(MAP_KEY_TARGET_PROP);

      // The two unmapped panel keys are rebuilt from position and property name, the same way the
      // panels were keyed when drawn. This lets the pair's source and target field maps be found
      // again.
      String sourceFieldKey = FieldMapConfDrawPageUtil
          .getUnmappedFlexKey(FieldMapConfDrawPageUtil.getUnmappedCommonKey("source", sourceProp));
      String targetFieldKey = FieldMapConfDrawPageUtil
          .getUnmappedFlexKey(FieldMapConfDrawPageUtil.getUnmappedCommonKey("target", targetProp));

      Map<String, String> sourceFieldInfo = (Map<String, String>) treeNodeInfo.get(sourceFieldKey);
      Map<String, String> targetFieldInfo = (Map<String, String>) treeNodeInfo.get(targetFieldKey);
      // Flipping ismapped to false brings both fields back into the unmapped panels on the next
      // redraw, since appendUnmappedField hides only mapped fields.
      sourceFieldInfo.put(MAP_KEY_ISMAPPED, ISMAPPED_FALSE);
      targetFieldInfo.put(MAP_KEY_ISMAPPED, ISMAPPED_FALSE);
      treeNodeInfo.put(sourceFieldKey, sourceFieldInfo);
      treeNodeInfo.put(targetFieldKey, targetFieldInfo);

      // 2.移除内存中的映射关联
      treeNodeInfo.remove(fieldFlexKey);

      // 3.移除实体里的映射关联
      deleteMappedField(sourceProp, targetProp);
      pageCache.put(getSelectedTreeNodeId(), treeNodeInfo);
    }

    // The selection is emptied once all pairs are handled; drawAllFieldContainers then removes
    // that slot entirely.
    selectedFields.clear();
    pageCache.put(CACHE_KEY_SELECTED_MAPPED_FIELDS, selectedFields);

    drawAllFieldContainers(nodeId);
  }

  @Override
  public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
    super.confirmCallBack(messageBoxClosedEvent);
    String callBackId = messageBoxClosedEvent.getCallBackId();
    if (callBackId.equals(UNMAP) && "Yes".equals(
        messageBoxClosedEvent.getResultValue())) {
      unmapSelectedFields();
      // Tree rebuilt so the node's row count drops by the removed pairs.
      updateTreeView();
    }
  }

  /**
   * Deletes every sub-entry row whose sourcefield and targetfield both equal the given pair, so
   * duplicate rows for one pair all go.
   */
  private void deleteMappedField(String sourcePropKey, String targetPropKey) {
    DynamicObjectCollection mappedFields = getModel().getEntryEntity("subentryentity");
    List<Integer> indexToDelete = new ArrayList<>();
    for (int i = 0; i < mappedFields.size(); i++) {
      DynamicObject mappedField = mappedFields.get(i);
      if (HRStringUtils.equals(sourcePropKey, mappedField.getString("sourcefield"))
          && HRStringUtils.equals(targetPropKey, mappedField.getString("targetfield"))) {
        indexToDelete.add(i);
      }
    }
    // Indexes are gathered first and removed in one call, so no deletion shifts positions while
    // the loop still walks the collection. When nothing matches, an empty array is passed.
    int size = indexToDelete.size();
    int[] indexToDeleteArray = new int[size];
    for (int index = 0; index < size; index++) {
      indexToDeleteArray[index] = indexToDelete.get(index);
    }
    getModel().deleteEntryRows("subentryentity", indexToDeleteArray);
  }

  /**
   * Needs cached data for the selected pair plus one chosen source field and one chosen target
   * field. Without them it shows an error and changes nothing.
   */
  private void mapSelectedFields() {
    HRPageCache cache = getHRPageCache();
    Map<String, Object> treeNodeInfo = getSelectedNodeInfo(cache);

    String sourceFieldKey = cache.get(CACHE_KEY_CURRENT_FIELD_UNMAPPED_SOURCE, String.class);
    String targetFieldKey = cache.get(CACHE_KEY_CURRENT_FIELD_UNMAPPED_TARGET, String.class);
    if (null == treeNodeInfo || treeNodeInfo.isEmpty() || HRStringUtils.isEmpty(sourceFieldKey) || HRStringUtils
        .isEmpty(targetFieldKey)) {

      this.getView().showErrorNotification(
          ResManager.loadKDString("请先选择需要关联的字段", "FileMapManagerEdit_2", "tdc-tdcs-formplugin", new Object[0]));
      return;
    }

    // The pair's grid row is selected so the new sub-entry row is created under this pair.
    selectTableEntityRow(getSelectedTreeNodeId());
    Map<String, String> sourceFieldInfo = (Map<String, String>) treeNodeInfo.get(sourceFieldKey);
    Map<String, String> targetFieldInfo = (Map<String, String>) treeNodeInfo.get(targetFieldKey);
    String sourceField = sourceFieldInfo.get(MAP_KEY_FIELD_NUMBER);
    String targetField = targetFieldInfo.get(MAP_KEY_FIELD_NUMBER);
    // Marking both fields mapped hides them from the unmapped panels on the redraw below.
    sourceFieldInfo.put(MAP_KEY_ISMAPPED, ISMAPPED_TRUE);
    targetFieldInfo.put(MAP_KEY_ISMAPPED, ISMAPPED_TRUE);

    treeNodeInfo.put(sourceFieldKey, sourceFieldInfo);
    treeNodeInfo.put(targetFieldKey, targetFieldInfo);
    TreeView tree = this.getControl(CONTROL_KEY_PAIRTREE);
    String nodeId = getSelectedTreeNode(tree);
    addMappedFieldsToEntry(sourceField, targetField);
    cache.put(getSelectedTreeNodeId(), treeNodeInfo);
    // Only the target choice is removed here; drawAllFieldContainers then clears both side choices
    // and the mapped selection before redrawing.
    cache.remove(CACHE_KEY_CURRENT_FIELD_UNMAPPED_TARGET);
    // 刷新字段栏
    drawAllFieldContainers(nodeId);
  }

  /**
   * 更新实体属性表
   *
   * @param sourceField 源字段
   * @param targetField 目标字段
   */

  public void addMappedFieldsToEntry(String sourceField, String targetField) {
    int fieldRowIndex = getModel().createNewEntryRow("subentryentity");
    getModel().setValue("sourcefield", sourceField, fieldRowIndex);
    getModel().setValue("targetfield", targetField, fieldRowIndex);
  }

  /**
   * nodeId is split on the pipe character, escaped because split takes a regex. Only the first two
   * parts are used: "a|b" draws entity a's fields in the source panel, b's in the target panel,
   * and the mapped pairs between them. Choices are dropped first because every panel is redrawn
   * unselected and without search text.
   */
  public void drawAllFieldContainers(String nodeId) {
    clearFieldsCache();

    String[] tableNumbers = nodeId.split("\\|");
    String sourceTable = tableNumbers[0];
    String targetTable = tableNumbers[1];
    drawUnmappedFieldContainer(sourceTable, CONTROL_KEY_FLEX_SOURCEFIELDS, "source", "");
    drawUnmappedFieldContainer(targetTable, CONTROL_KEY_FLEX_TARGETFIELDS, "target", "");
    drawMappedFieldContainer(sourceTable, targetTable, "");
  }

  /**
   * Removes the three selection slots; the per-pair field maps stay in the cache.
   */
  private void clearFieldsCache() {
    HRPageCache cache = getHRPageCache();
    cache.remove(CACHE_KEY_CURRENT_FIELD_UNMAPPED_SOURCE);
    cache.remove(CACHE_KEY_CURRENT_FIELD_UNMAPPED_TARGET);
    cache.remove(CACHE_KEY_SELECTED_MAPPED_FIELDS);
  }

  /**
   * Unmapped field panel keys contain "flex_fieldum"; the test is a plain substring match.
   */
  private boolean isUnmappedFieldFlex(String key) {
    return key.contains("flex_fieldum");
  }

  /**
   * 判断Control的key是否符合已映射字段容器的key格式
   *
   * @param key Control的key
   * @return 如果是已映射字段容器的key则返回true
   */
  private boolean isMappedMainFieldFlex(String key) {
    return key.contains("flex_fieldmm");
  }

  /**
   * 切换已映射字段的选中状态
   *
   * @param key 字段的key
   */
  private void changeMappedFieldSelectStatus(String key) {
    HRPageCache pageCache = getHRPageCache();
    Map<String, Object> treeNodeInfo = getSelectedNodeInfo(pageCache);

    // May be null for an unknown key; the border redraw then does nothing, but the key is still
    // toggled in the list.
    Map<String, String> mappedFieldsInfo = (Map<String, String>) treeNodeInfo.get(key);

    List<String> selectedFields = getSelectedMappedFields(pageCache);
    boolean isSelected = selectedFields.contains(key);
    if (isSelected) {
      selectedFields.remove(key);
    } else {
      selectedFields.add(key);
    }
    isSelected = !isSelected;
    changeMappedFieldBorderLineColor(key, isSelected, mappedFieldsInfo);
    pageCache.put(CACHE_KEY_SELECTED_MAPPED_FIELDS, selectedFields);
    pageCache.put(getSelectedTreeNodeId(), treeNodeInfo);
  }

  /**
   * 获取分页缓存中已映射字段的列表
   *
   * @param pageCache 分页缓存
   * @return 已映射字段的列表
   */
  private List<String> getSelectedMappedFields(HRPageCache pageCache) {
    // A missing slot yields a new empty list that is not stored until the caller puts it back.
    List<String> selectedFields = pageCache.get(CACHE_KEY_SELECTED_MAPPED_FIELDS, List.class);
    if (null == selectedFields) {
      selectedFields = new ArrayList<>();
    }
    return selectedFields;
  }

  /**
   * 设置已映射字段边框线颜色
   *
   * @param fieldFlexKey     字段在界面上的key
   * @param isSelected       是否被选中
   * @param mappedFieldsInfo 已映射字段的源表名、源字段名、目标表名和目标字段名
   */
  private void changeMappedFieldBorderLineColor(String fieldFlexKey, boolean isSelected,
      Map<String, String> mappedFieldsInfo) {
    // Without cached pair info there is nothing to redraw.
    if (mappedFieldsInfo == null) {
      return;
    }
    String sourceProp = mappedFieldsInfo.get(MAP_KEY_SOURCE_PROP);
    String sourceEntity = mappedFieldsInfo.get(MAP_KEY_SOURCE_ENTITY);
    String targetProp = mappedFieldsInfo.get(MAP_KEY_TARGET_PROP);
    String targetEntity = mappedFieldsInfo.get(MAP_KEY_TARGET_ENTITY);

    // 重新绘制字段Ap对象
    MainEntityType sourceEntityType =
        EntityMetadataCache.getDataEntityType(sourceEntity);
    DataEntityPropertyCollection sourceProps = sourceEntityType.getProperties();
    DynamicProperty sourceProperty = (DynamicProperty) sourceProps.get(sourceProp);

    MainEntityType targetEntityType =
        EntityMetadataCache.getDataEntityType(targetEntity);
    DataEntityPropertyCollection targetProps =
        targetEntityType.getProperties();
    DynamicProperty targetProperty = (DynamicProperty) targetProps.get(targetProp);
    FlexPanelAp mappedFieldAp = null;

    // The panel is rebuilt from both entities' metadata in the requested state and pushed under
    // fieldFlexKey, replacing that panel's metadata in the view.
    if (isSelected) {
      mappedFieldAp = FieldMapConfDrawPageUtil.combineSelectedMappedFieldAp(sourceProperty,
          sourceEntityType.getDisplayName().getLocaleValue(), true,
          targetProperty,
          targetEntityType.getDisplayName().getLocaleValue(), true);
    } else {
      mappedFieldAp = FieldMapConfDrawPageUtil.combineUnselectedMappedFieldAp(sourceProperty,
          sourceEntityType.getDisplayName().getLocaleValue(), true, targetProperty,
          targetEntityType.getDisplayName().getLocaleValue(), true);
    }
    getView().updateControlMetadata(fieldFlexKey, mappedFieldAp.createControl());
  }

  @Override
  public void onGetControl(OnGetControlArgs evt) {
    super.onGetControl(evt);
    String key = evt.getKey();
    if (isClickableFieldFlex(key)) {
      bindFieldFlexClick(key, evt);
    }
  }

  public boolean isClickableFieldFlex(String key) {
    return key.contains("flex_fieldum") || key
        .contains("flex_fieldmm");
  }

  /**
   * 绑定字段容器的点击事件
   *
   * @param key 字段容器的key
   * @param evt 触发
   */
  private void bindFieldFlexClick(String key, OnGetControlArgs evt) {
    Container container = new Container();
    container.setKey(key);
    container.setView(getView());
    container.addClickListener(this);
    evt.setControl(container);
  }

  /**
   * 切换未映射字段的选中状态
   *
   * @param newKey 需要切换状态的未映射字段唯一键
   */
  public void changeUnmappedFieldSelectStatus(String newKey) {
    // Keeps one chosen field per side, using separate cache slots picked by the field's cached
    // position. Any position other than "source" counts as target.
    HRPageCache pageCache = getHRPageCache();
    Map<String, String> newFieldInfo = getUnmappedFieldInfo(newKey, pageCache);
    // A key without a cached field map is ignored.
    if (newFieldInfo == null) {
      return;
    }

    String position = newFieldInfo.get(MAP_KEY_POSITION);
    String currentSelectedFileKeyPosition = "";
    if (HRStringUtils.equals(position, "source")) {
      currentSelectedFileKeyPosition = CACHE_KEY_CURRENT_FIELD_UNMAPPED_SOURCE;
    } else {
      currentSelectedFileKeyPosition = CACHE_KEY_CURRENT_FIELD_UNMAPPED_TARGET;
    }
    String currentSelectedFlexKey = pageCache.get(currentSelectedFileKeyPosition, String.class);

    // 先把之前的选中字段置为未选中
    if (!HRStringUtils.isEmpty(currentSelectedFlexKey)) {
      // Deselects the earlier choice on the same side. Clicking the chosen field again deselects
      // and then reselects it, so it stays chosen.
      changeUnmappedFieldBorderLineColor(currentSelectedFlexKey, STATUS_UNSELECTED);
    }

    changeUnmappedFieldBorderLineColor(newKey, STATUS_SELECTED);
    pageCache.put(currentSelectedFileKeyPosition, newKey);
  }

  /**
   * 为未映射字段Flex设置选择框
   *
   * @param fieldFlexKey   未映射字段的flex key
   * @param selectedStatus 需要切换成的状态
   */

  private void changeUnmappedFieldBorderLineColor(String fieldFlexKey, String selectedStatus) {

    // Reads entity, field and position from the cached field map, rebuilds that panel from entity
    // metadata in the given status and replaces it in the view.
    HRPageCache pageCache = getHRPageCache();
    Map<String, String> fieldInfo = getUnmappedFieldInfo(fieldFlexKey, pageCache);

    String entityNumber = fieldInfo.get(MAP_KEY_ENTITY_NUMBER);
    String fieldNumber = fieldInfo.get(MAP_KEY_FIELD_NUMBER);
    String position = fieldInfo.get(MAP_KEY_POSITION);

    // 重新绘制字段Ap对象
    MainEntityType entityType =
        EntityMetadataCache.getDataEntityType(entityNumber);
    DataEntityPropertyCollection properties =
        entityType.getProperties();
    DynamicProperty property = (DynamicProperty) properties.get(fieldNumber);
    FlexPanelAp selectedUnmappedFieldAp = null;
    if (STATUS_SELECTED.equals(selectedStatus)) {
      selectedUnmappedFieldAp = FieldMapConfDrawPageUtil
          .combineSelectedUnmappedFieldAp(property,
              entityType.getDisplayName().getLocaleValue(), position, true);
    }
    if (STATUS_UNSELECTED.equals(selectedStatus)) {
      selectedUnmappedFieldAp = FieldMapConfDrawPageUtil
          .combineUnselectedUnmappedFieldAp(property,
              entityType.getDisplayName().getLocaleValue(), position, true);
    }
    if (null != selectedUnmappedFieldAp) {
      getView()
          .updateControlMetadata(fieldFlexKey, selectedUnmappedFieldAp.createControl());
    }
  }

  /**
   * 展示元字段信息
   *
   * @param nodeId 当前选中的节点
   */
  public void showFields(String nodeId) {
    // Same redraw as drawAllFieldContainers, with selections cleared and no search text.
    drawAllFieldContainers(nodeId);
  }

  /**
   * Empties all three panels; updateTreeView calls it when the earlier selected node no longer
   * exists.
   */
  public void cleanFields() {
    drawEmptyUnmappedFiledContainer(CONTROL_KEY_FLEX_SOURCEFIELDS, "source");
    drawEmptyUnmappedFiledContainer(CONTROL_KEY_FLEX_TARGETFIELDS, "target");
    drawEmptyMappedFiledContainer(CONTROL_KEY_FLEX_MAPPEDFIELDS);
  }

  /**
   * 绘制空的未映射字段列表
   *
   * @param containerKey 列表容器的key
   */
  public void drawEmptyUnmappedFiledContainer(String containerKey,
      String position) {
    FlexPanelAp fieldsContainerFlexAp = FieldMapConfDrawPageUtil
        .createUnmappedFieldsContainerFlex(containerKey);

    // Runtime controls built from the new layout are appended to the live container and indexed by
    // the view. Then the layout's metadata replaces the panel on the client.
    Container fieldsContainerFlex = this.getControl(containerKey);
    List<Control> items = (
        (Container) fieldsContainerFlexAp.buildRuntimeControl()).getItems();
    fieldsContainerFlex.getItems().addAll(items);
    getView().createControlIndex(fieldsContainerFlex.getItems());
    getView().updateControlMetadata(containerKey, fieldsContainerFlexAp.createControl());

  }

  /**
   * 绘制未映射字段列表
   */
  public void drawUnmappedFieldContainer(String entityName, String containerKey, String position,
      String searchText) {
    // Draws one side's panel for entity entityName. Every displayable property gets a cached field
    // map, but only unmapped ones matching searchText get a visible panel.
    MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityName);
    DataEntityPropertyCollection properties =
        entityType.getProperties();

    FlexPanelAp fieldsContainerFlexAp = FieldMapConfDrawPageUtil
        .createUnmappedFieldsContainerFlex(containerKey);

    Container fieldsContainerFlex = this.getControl(containerKey);
    HRPageCache pageCache = getHRPageCache();
    // The node map is filled by appendUnmappedField and stored back once after the loop.
    Map<String, Object> tableInfo = getSelectedNodeInfo(pageCache);
    properties.forEach(property -> appendUnmappedField(entityType, fieldsContainerFlexAp,
        fieldsContainerFlex, property, position, searchText, tableInfo));
    pageCache.put(getSelectedTreeNodeId(), tableInfo);
    List<Control> items = ((Container) fieldsContainerFlexAp.buildRuntimeControl()).getItems();
    fieldsContainerFlex.getItems().addAll(items);
    getView().createControlIndex(fieldsContainerFlex.getItems());
    getView().updateControlMetadata(containerKey, fieldsContainerFlexAp.createControl());

    // 添加字段统计数量
    int fieldAmount = items.size();
    // Any position other than "source" updates the target heading.
    if ("source".equals(position)) {
      Label lblHead = this.getView().getControl(CONTROL_KEY_LBL_SOUCEHEAD);
      lblHead.setText(String.format(Locale.ROOT,
          ResManager.loadKDString("源字段(%s)", "FileMapManagerEdit_3", "tdc-tdcs-formplugin",
              new Object[0]), fieldAmount));
    } else {
      Label lblHead = this.getView().getControl(CONTROL_KEY_LBL_TARGETHEAD);
      lblHead.setText(String.format(Locale.ROOT,
          ResManager.loadKDString("目标字段(%s)", "FileMapManagerEdit_4", "tdc-tdcs-formplugin",
              new Object[0]), fieldAmount));
    }
  }

  /**
   * 向flex中添加未映射的字段信息
   *
   * @param sourceEntityType    源实体类型
   * @param fieldsContainerFlexAp 未映射字段组件的Ap对象
   * @param fieldsContainerFlex 未映射字段组件的组件对象
   * @param property            当前字段的DynamicProperty对象
   * @param position            当前字段的位置：源/目标
   * @param searchText          查询文本
   * @param tableInfo           表信息
   */
  public void appendUnmappedField(MainEntityType sourceEntityType,
      FlexPanelAp fieldsContainerFlexAp, Container fieldsContainerFlex, IDataEntityProperty property,
      String position, String searchText, Map<String, Object> tableInfo) {
    // Properties without a display name are skipped, except the one named "id".
    if (!isFieldShouldShow(property)) {
      return;
    }

    FlexPanelAp unmappedFieldFlexAp = FieldMapConfDrawPageUtil
        .combineUnselectedUnmappedFieldAp(
            (DynamicProperty) property, sourceEntityType.getDisplayName().getLocaleValue(),
            position,
            true);
    String fieldFlexKey = unmappedFieldFlexAp.getKey();

    // isMapped is taken before the field map is cached. For a new field it comes from the
    // sub-entry rows, for a known field from its cached flag.
    boolean isMapped = isFieldMapped(fieldFlexKey, property.getName());
    // The first draw creates the map and later draws keep it, so a flag changed by map or unmap is
    // not overwritten.
    cacheUnmappedFieldInfo(fieldFlexKey, sourceEntityType, property, position, isMapped, tableInfo);
    // 已映射或未命中查询文本的字段不添加
    if (isFieldMapped(fieldFlexKey, property.getName()) || !matchSearch(property, searchText)) {
      return;
    }

    fieldsContainerFlexAp.getItems().add(unmappedFieldFlexAp);
  }

  /**
   * 判断字段是否命中查询文本
   *
   * @param property   字段属性对象
   * @param searchText 查询文本
   * @return 是否命中的布尔值
   */
  private boolean matchSearch(IDataEntityProperty property, String searchText) {
    // Empty search text matches every field.
    if (HRStringUtils.isEmpty(searchText)) {
      return true;
    }

    LocaleString displayName = property.getDisplayName();
    // 查询条件匹配英文名或者中文名
    return property.getName().contains(searchText) || (null != displayName
        && null != displayName.getLocaleValue() && displayName.getLocaleValue()
        .contains(searchText));
  }

  /**
   * 缓存未映射字段信息
   *
   * @param fieldFlexKey     字段组件的key
   * @param sourceEntityType 字段所属实体类型
   * @param property         字段属性
   * @param position         字段位置
   * @param isMapped         是否已映射
   * @param tableInfo        表信息
   */
  private void cacheUnmappedFieldInfo(String fieldFlexKey, MainEntityType sourceEntityType,
      IDataEntityProperty property, String position, boolean isMapped,
      Map<String, Object> tableInfo) {
    // An existing map for this key is left unchanged, flag included.
    Map<String, String> fieldFlexInfo = (Map<String, String>) tableInfo.get(fieldFlexKey);
    if (null != fieldFlexInfo) {
      return;
    }

    fieldFlexInfo = new HashMap<>();
    fieldFlexInfo.put(MAP_KEY_ENTITY_NUMBER, sourceEntityType.getName());
    fieldFlexInfo.put(MAP_KEY_FIELD_NUMBER, property.getName());
    LocaleString displayName = property.getDisplayName();
    // Falls back to the property name when there is no display name.
    if (null == displayName) {
      fieldFlexInfo.put(MAP_KEY_FIELD_NAME, property.getName());
    } else {
      fieldFlexInfo.put(MAP_KEY_FIELD_NAME, property.getDisplayName().getLocaleValue());
    }
    // Stores the runtime class name of the property object as its type.
    fieldFlexInfo.put(MAP_KEY_FIELD_TYPE, property.getClass().getName());
    fieldFlexInfo.put(MAP_KEY_POSITION, position);
    if (isMapped) {
      fieldFlexInfo.put(MAP_KEY_ISMAPPED, ISMAPPED_TRUE);
    } else {
      fieldFlexInfo.put(MAP_KEY_ISMAPPED, ISMAPPED_FALSE);
    }
    tableInfo.put(fieldFlexKey, fieldFlexInfo);
  }

  /**
   * 从缓存中获取未映射字段信息
   */
  public Map<String, String> getUnmappedFieldInfo(String fieldFlexKey,
      HRPageCache pageCache) {
    // Returns null when the selected node map has no entry for the key, so callers must check the
    // result.
    Map<String, Object> tableInfo = getSelectedNodeInfo(pageCache);
    return (Map<String, String>) tableInfo.get(fieldFlexKey);
  }

  /**
   * 利用源表和目标表的id获取表信息
   *
   * @param sourceEntityId 源表id
   * @param targetEntityId 目标表id
   * @return 缓存中的表信息
   */
  public Map<String, Object> getNodeInfo(String sourceEntityId, String targetEntityId,
      String hisStatus) {
    HRPageCache cache = getHRPageCache();
    // The key is "source|target|status". A missing entry gives a fresh empty map that is not
    // stored.
    Map<String, Object> tableInfo =
        cache.get(getNodeId(sourceEntityId, targetEntityId, hisStatus), Map.class);

    if (null == tableInfo) {
      tableInfo = new HashMap<>();
    }
    return tableInfo;
  }

  /**
   * 利用源表和目标表的id获取表信息
   *
   * @param sourceEntityId 源表id
   * @param targetEntityId 目标表id
   * @return 缓存中的表信息
   */
  public Map<String, Object> getNodeInfo(String sourceEntityId, String targetEntityId) {
    HRPageCache cache = getHRPageCache();
    // The two-part key matches the tree's child node ids, so this reads the same map
    // getSelectedNodeInfo does when that pair is selected.
    Map<String, Object> tableInfo = cache.get(getNodeId(sourceEntityId, targetEntityId), Map.class);
    if (null == tableInfo) {
      tableInfo = new HashMap<>();
    }
    return tableInfo;
  }

  /**
   * 获取源表和目标表组装成的nodeID
   *
   * @param sourceEntityId 源表ID
   * @param targetEntityId 目标表ID
   * @param hisStatus      状态
   * @return 返回组装的nodeID
   */
  public String getNodeId(String sourceEntityId, String targetEntityId, String hisStatus) {
    // For example, "a", "b", "x" gives "a|b|x".
    return sourceEntityId + "|" + targetEntityId + "|" + hisStatus;
  }

  public String getNodeId(String sourceEntityId, String targetEntityId) {
    // For example, "a", "b" gives "a|b", the id format updateTreeView gives each child node.
    return sourceEntityId + "|" + targetEntityId;
  }

  /**
   * 获取当前选中的表信息
   *
   * @return nodeInfo 表信息
   */
  public Map<String, Object> getSelectedNodeInfo() {
    HRPageCache cache = getHRPageCache();
    return getSelectedNodeInfo(cache);
  }

  public Map<String, Object> getSelectedNodeInfo(HRPageCache pageCache) {
    // Node maps are keyed by the selected tree node id, and with no selection the key is "". A
    // missing map returns a fresh empty map that is not stored.
    Map<String, Object> tableInfo =
        pageCache.get(getSelectedTreeNodeId(), Map.class);

    if (null == tableInfo) {
      tableInfo = new HashMap<>();
    }
    return tableInfo;
  }


  /**
   * 绘制已映射字段列表
   */
  public void drawMappedFieldContainer(String sourceTable, String targetTable, String searchText) {
    // Pairs come from the sub-entry rows of the currently selected pair row; rows with either
    // column empty are skipped.
    DynamicObjectCollection mappedFields = getModel().getEntryEntity("subentryentity");

    MainEntityType sourceEntityType = EntityMetadataCache.getDataEntityType(sourceTable);
    MainEntityType targetEntityType = EntityMetadataCache.getDataEntityType(targetTable);

    DataEntityPropertyCollection sourceProperties = sourceEntityType.getProperties();
    DataEntityPropertyCollection targetProperties = targetEntityType.getProperties();

    FlexPanelAp fieldsContainerFlexAp = FieldMapConfDrawPageUtil
        .createMappedFieldsContainerFlex(CONTROL_KEY_FLEX_MAPPEDFIELDS);
    Container fieldsContainerFlex = this.getControl(CONTROL_KEY_FLEX_MAPPEDFIELDS);

    for (DynamicObject mappedField : mappedFields) {
      String sourceField = mappedField.getString("sourcefield");
      String targetField = mappedField.getString("targetfield");
      if (HRStringUtils.isEmpty(sourceField) || HRStringUtils.isEmpty(targetField)) {
        continue;
      }

      // A field number absent from its entity yields null here, and appendMappedField then skips
      // that row.
      DynamicProperty sourceFieldProp = (DynamicProperty) sourceProperties.get(sourceField);
      DynamicProperty targetFieldProp = (DynamicProperty) targetProperties.get(targetField);

      appendMappedField(sourceFieldProp, sourceEntityType, targetFieldProp, targetEntityType,
          fieldsContainerFlexAp, searchText);
    }
    List<Control> items = ((Container) fieldsContainerFlexAp.buildRuntimeControl()).getItems();
    fieldsContainerFlex.getItems().addAll(items);
    getView().createControlIndex(fieldsContainerFlex.getItems());
    getView()
        .updateControlMetadata(CONTROL_KEY_FLEX_MAPPEDFIELDS, fieldsContainerFlexAp.createControl());
  }


  /**
   * 绘制空的已映射字段容器
   */
  public void drawEmptyMappedFiledContainer(String containerKey) {
    FlexPanelAp fieldsContainerFlexAp = FieldMapConfDrawPageUtil
        .createMappedFieldsContainerFlex(containerKey);

    Container fieldsContainerFlex = this.getControl(containerKey);
    List<Control> items = (
        (Container) fieldsContainerFlexAp.buildRuntimeControl()).getItems();
    fieldsContainerFlex.getItems().addAll(items);
    getView().createControlIndex(fieldsContainerFlex.getItems());
    getView().updateControlMetadata(containerKey, fieldsContainerFlexAp.createControl());

  }

  /**
   * 向flex中添加已映射的字段信息
   */
  private void appendMappedField(DynamicProperty sourceFieldProp, MainEntityType sourceEntityType,
      DynamicProperty targetFieldProp, MainEntityType targetEntityType,
      FlexPanelAp fieldsContainerFlexAp, String searchText) {
    // Both sides must exist in their entity metadata to draw a pair.
    if (sourceFieldProp == null || targetFieldProp == null) {
      return;
    }
    FlexPanelAp fieldFlexAp = FieldMapConfDrawPageUtil.combineUnselectedMappedFieldAp(
        sourceFieldProp,
        sourceEntityType.getDisplayName().getLocaleValue(), true,
        targetFieldProp,
        targetEntityType.getDisplayName().getLocaleValue(), false);

    // Pair info is cached before the search filter, so pairs hidden by a search still have a map
    // under their key.
    cacheMappedFieldInfo(fieldFlexAp.getKey(), sourceEntityType.getName(),
        sourceFieldProp, targetEntityType.getName(), targetFieldProp);
    if (!matchSearch(sourceFieldProp, targetFieldProp, searchText)) {
      return;
    }
    fieldsContainerFlexAp.getItems().add(fieldFlexAp);
  }

  /**
   * 判断已映射字段的源目标字段是否命中查询文本
   *
   * @param sourceFieldProp 源映射字段属性对象
   * @param targetFieldProp 目标映射字段属性对象
   * @param searchText      查询文本
   * @return 是否命中查询文本
   */
  private boolean matchSearch(DynamicProperty sourceFieldProp, DynamicProperty targetFieldProp,
      String searchText) {
    // A pair matches when either its source or its target field matches.
    return matchSearch(sourceFieldProp, searchText) || matchSearch(targetFieldProp, searchText);
  }

  /**
   * 缓存已映射字段信息
   *
   * @param fieldFlexKey     字段组件的key
   * @param sourceEntityType 源实体编码
   * @param sourceProperty   源字段属性
   * @param targetEntityType 目标实体编码
   * @param targetProperty   目标字段属性
   */
  private void cacheMappedFieldInfo(String fieldFlexKey, String sourceEntityType,
      IDataEntityProperty sourceProperty, String targetEntityType,
      IDataEntityProperty targetProperty) {
    HRPageCache pageCache = getHRPageCache();
    Map<String, Object> treeNodeInfo = getSelectedNodeInfo(pageCache);

    Map<String, String> fieldFlexInfo = (Map<String, String>) treeNodeInfo.get(fieldFlexKey);
    // An existing map for this panel key is kept.
    if (null != fieldFlexInfo) {
      return;
    }
    fieldFlexInfo = new HashMap<>();
    fieldFlexInfo.put(MAP_KEY_SOURCE_ENTITY, sourceEntityType);
    fieldFlexInfo.put(MAP_KEY_SOURCE_PROP, sourceProperty.getName());
    fieldFlexInfo.put(MAP_KEY_TARGET_ENTITY, targetEntityType);
    fieldFlexInfo.put(MAP_KEY_TARGET_PROP, targetProperty.getName());
    treeNodeInfo.put(fieldFlexKey, fieldFlexInfo);
    // Unlike cacheUnmappedFieldInfo, this method stores the node map itself after adding each new
    // pair.
    pageCache.put(getSelectedTreeNodeId(), treeNodeInfo);
  }

  /**
   * 判断字段是否需要展示
   *
   * @param property 字段属性
   * @return 如果需要展示(即概念上的有效字段)则返回ture，反正则返回false
   */
  private boolean isFieldShouldShow(IDataEntityProperty property) {
    LocaleString chineseName = property.getDisplayName();
    property.getAlias();
    String name = property.getName();

    // Displayable means having a display name, or being the "id" property.
    return null != chineseName || "id".equals(name);
  }

  /**
   * 判断字段是否已经被映射
   *
   * @param fieldKey       字段组件的key
   * @param propertyNumber 字段编码
   * @return 如果已经被映射返回true，否则false
   */
  private boolean isFieldMapped(String fieldKey, String propertyNumber) {
    Map<String, Object> treeNodeInfo = getSelectedNodeInfo();
    Map<String, String> fieldInfo = (Map<String, String>) treeNodeInfo.get(fieldKey);
    // With no cached info, the answer comes from the sub-entry rows under the selected entry row:
    // their targetfield column for a target field, their sourcefield column otherwise.
    if (null == fieldInfo) {
      String column = fieldKey.startsWith(FieldMapConfDrawPageUtil.getUnmappedFlexKey(FieldMapConfDrawPageUtil.TARGET))
          ? "targetfield" : "sourcefield";
      DynamicObjectCollection mappedFields = getModel().getEntryEntity("subentryentity");
      for (DynamicObject mappedField : mappedFields) {
        if (HRStringUtils.equals(mappedField.getString(column), propertyNumber)) {
          return true;
        }
      }
      return false;
    }

    // When a field map exists, its flag decides, and a missing flag counts as not mapped.
    String isMapped = fieldInfo.get(MAP_KEY_ISMAPPED);
    return ISMAPPED_TRUE.equals(isMapped);
  }

  /**
   * 树节点点击事件
   */
  @Override
  public void treeNodeClick(TreeNodeEvent evt) {
    // Acts only on the "pairtree" control; a click on the root is cancelled.
    TreeView treeView = (TreeView) evt.getSource();
    String nodeId = (String) evt.getNodeId();
    if (HRStringUtils.equals("pairtree", treeView.getKey())) {
      if (TREE_ID_ROOT.equals(nodeId)) {
        evt.setCancel(true);
        return;
      }
      // Search boxes are cleared because the new panels are drawn without a filter.
      clearSearchText();
      selectTableEntityRow(nodeId);
      showFields(nodeId);
    }
  }

  private void clearSearchText() {
    Search searchSource = (Search) this.getView().getControl(CONTROL_KEY_SEARCH_SOURCE);
    searchSource.setSearchKey("");
    Search searchTarget = (Search) this.getView().getControl(CONTROL_KEY_SEARCH_TARGET);
    searchTarget.setSearchKey("");
    Search searchMapped = (Search) this.getView().getControl(CONTROL_KEY_SEARCH_MAPPED);
    searchMapped.setSearchKey("");
  }

  /**
   * Selects each entryentity row whose source and target entity numbers equal the first two parts
   * of nodeId; rows with either entity unset are skipped. The other methods call this before
   * reading or changing subentryentity.
   */
  private void selectTableEntityRow(String nodeId) {
    DynamicObjectCollection mappedTables = getModel().getEntryEntity("entryentity");

    for (int i = 0; i < mappedTables.size(); i++) {
      DynamicObject mappedTable = mappedTables.get(i);
      String[] tableNumbers = nodeId.split("\\|");
      DynamicObject sourceEntity = mappedTable.getDynamicObject("sourceentity");
      DynamicObject targetEntity = mappedTable.getDynamicObject("targetentity");

      if (null != sourceEntity && null != targetEntity && HRStringUtils
          .equals(sourceEntity.getString("number"), tableNumbers[0])
          && HRStringUtils
          .equals(targetEntity.getString("number"), tableNumbers[1])) {
        EntryGrid tableEntityGrid = (EntryGrid) this.getControl("entryentity");
        tableEntityGrid.selectRows(i);
      }
    }
  }

  @Override
  public void afterBindData(EventObject evt) {
    // initPairTreeView must run before updateTreeView, because the rebuild reads the root node
    // back from the cache.
    super.afterBindData(evt);
    initPairTreeView();
    updateTreeView();
  }

  @Override
  public void propertyChanged(PropertyChangedArgs evt) {
    // A change to either entity column rebuilds the tree, since node ids and names derive from
    // those entities.
    String propertyName = evt.getProperty().getName();
    switch (propertyName) {
      case "sourceentity":
        updateTreeView();
        break;
      case "targetentity":
        updateTreeView();
        break;
      default:
        break;
    }
  }

  @Override
  public void afterDeleteRow(AfterDeleteRowEventArgs evt) {
    // Deleting a pair row rebuilds the tree; deletions in other entries do not.
    if (HRStringUtils.equals("entryentity", evt.getEntryProp().getName())) {
      updateTreeView();
    }
  }

  private void setMapKeyComboProp(String entityKey, String comboKey, int rowIndex) {
    // 主键下拉字段
    MulComboEdit fieldEditor = getView().getControl(comboKey);

    DynamicObject entity = (DynamicObject) getModel().getValue(entityKey, rowIndex);
    // No combo items are built until the row has an entity.
    if (null == entity) {
      return;
    }
    String entityNumber = entity.getString("number");
    MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);

    // 单元格重复点击时不再重复加载下拉菜单
    // 实体名+控件标识
    String initedComboName = entityNumber + comboKey;
    HRPageCache cache = getHRPageCache();
    if (HRStringUtils.equals(initedComboName, cache.get(CACHE_KEY_LAST_INITED_COMBO, String.class))) {
      return;
    }

    DataEntityPropertyCollection properties = dataEntityType.getProperties();
    List<ComboItem> fieldCombos = new ArrayList<>();
    for (IDataEntityProperty property : properties) {
      if (!isFieldShouldShow(property)) {
        continue;
      }
      ComboItem item = new ComboItem();
      String name = property.getName();
      LocaleString chineseNameLS = property.getDisplayName();
      String chineseName;
      if (null == chineseNameLS) {
        chineseName = name;
      } else {
        chineseName = chineseNameLS.getLocaleValue();
      }

      item.setValue(name);
      // Captions pair the field number with its display name, e.g. property "id" with display name
      // "ID" gives "id(ID)".
      item.setCaption(new LocaleString(name + "(" + chineseName + ")"));
      fieldCombos.add(item);
    }
    fieldEditor.setComboItems(fieldCombos);

    EntryGrid tableEntry = this.getControl("entryentity");
    // The marker is saved only after the combo is filled, so a row without an entity does not set
    // it.
    cache.put(CACHE_KEY_LAST_INITED_COMBO, initedComboName);
    // 打开映射字段下拉框
    tableEntry.focusCell(rowIndex, comboKey);
  }

  /**
   * 更新树的显示
   */
  private void updateTreeView() {
    // Each rebuild reuses the cached root and recreates all child nodes from entryentity, skipping
    // rows with either entity unset.
    HRPageCache pageCache = getHRPageCache();
    TreeNode root = pageCache.get(TREE_ID_ROOT, TreeNode.class);
    TreeView pairTree = this.getControl(CONTROL_KEY_PAIRTREE);

    String selectedTreeNodeId = getSelectedTreeNode(pairTree);
    boolean isSelectedTreeNodeAlive = false;

    root.setChildren(new ArrayList<>());
    DynamicObjectCollection entityPairEntry = getModel().getEntryEntity("entryentity");
    int mappedFieldAmmount = 0;
    for (DynamicObject entityPair : entityPairEntry) {
      DynamicObject sourceEntity = entityPair.getDynamicObject("sourceentity");
      DynamicObject targetEntity = entityPair.getDynamicObject("targetentity");
      if (null == sourceEntity || null == targetEntity) {
        continue;
      }
      String sourceEntityNumber = sourceEntity.getString("number");
      String targetEntityNumber = targetEntity.getString("number");
      String targetEntityName = targetEntity.getString("name");
      // 获取树节点中已映射字段的个数:先通过数据实体，再去数据面板中取数量
      selectTableEntityRow(getNodeId(sourceEntityNumber, targetEntityNumber));

      // Read right after that pair's row is selected, so each node counts its own sub-entry rows.
      int rowAmount = getModel().getEntryRowCount("subentryentity");
      mappedFieldAmmount += rowAmount;
      String nodeId = getNodeId(sourceEntityNumber, targetEntityNumber);
      // Child ids take the "source|target" form with root as parent, which is the format the panel
      // drawing splits.
      TreeNode treeNode = new TreeNode(TREE_ID_ROOT, nodeId, targetEntityName + "(" + rowAmount + ")");
      root.addChild(treeNode);
      if (HRStringUtils.equals(selectedTreeNodeId, nodeId)) {
        isSelectedTreeNodeAlive = true;
      }
    }
    // With pairs holding 3 and 2 rows, the children read "name(3)" and "name(2)" and the root
    // reads "全部(5)".
    root.setText(String
        .format(Locale.ROOT, ResManager.loadKDString("全部(%s)", "FileMapManagerEdit_5", "tdc-tdcs-formplugin",
            new Object[0]), mappedFieldAmmount));
    pairTree.updateNode(root);
    pairTree.expand(TREE_ID_ROOT);
    // If the earlier selection still exists, it is clicked again through the tree, focused, and
    // its grid row reselected, because the loop left the last pair's row selected. Otherwise all
    // panels are emptied.
    if (isSelectedTreeNodeAlive) {
      pairTree.treeNodeClick(TREE_ID_ROOT, selectedTreeNodeId);
      TreeNode treeNode = root.getTreeNode(selectedTreeNodeId, 2);
      pairTree.focusNode(treeNode);
      selectTableEntityRow(treeNode.getId());
    } else {
      cleanFields();
    }
    // Saving the root lets the next rebuild start from it.
    saveRootNode(root);
  }

  private String getSelectedTreeNodeId() {
    TreeView pairTree = this.getControl(CONTROL_KEY_PAIRTREE);
    return getSelectedTreeNode(pairTree);
  }

  /**
   * Returns the first selected node id, or "" when nothing is selected.
   */
  public String getSelectedTreeNode(TreeView pairTree) {
    List<String> selectedNodeIds = pairTree.getTreeState().getSelectedNodeId();

    if (null != selectedNodeIds && !selectedNodeIds.isEmpty()) {
      return selectedNodeIds.get(0);
    }
    return "";
  }

  public HRPageCache getHRPageCache() {
    // The wrapper is created once per plugin instance, on first use.
    if (null == hrPageCache) {
      hrPageCache = new HRPageCache(getPageCache());
    }
    return hrPageCache;
  }

  /**
   * 初始化树形图
   */
  public void initPairTreeView() {
    TreeView pairTree = this.getControl(CONTROL_KEY_PAIRTREE);
    // The root has no parent id and cannot be checked.
    TreeNode root = new TreeNode("", TREE_ID_ROOT, ResManager
        .loadKDString("全部", "FileMapManagerEdit_6", "tdc-tdcs-formplugin",
            new Object[0]));
    root.setCheckable(false);
    saveRootNode(root);
    pairTree.addNode(root);
  }

  /**
   * 保存根节点
   *
   * @param root 根节点
   */
  public void saveRootNode(TreeNode root) {
    HRPageCache pageCache = getHRPageCache();
    pageCache.put(TREE_ID_ROOT, root);
  }

  /**
   * 搜索框查询
   *
   * @param evt 搜索框事件对象
   */
  @Override
  public void search(SearchEnterEvent evt) {
    // Redraws only the panel whose search box fired, and nothing happens when no pair with cached
    // data is selected.
    Search search = (Search) evt.getSource();
    String key = search.getKey();
    String searchText = evt.getText();

    String nodeId = getSelectedTreeNodeId();

    if (isTreeNoData()) {
      return;
    }

    // The node id's first two parts name the source and target entities.
    String[] tableNumbers = nodeId.split("\\|");
    String sourceTable = tableNumbers[0];
    String targetTable = tableNumbers[1];

    switch (key) {
      case CONTROL_KEY_SEARCH_SOURCE:
        drawUnmappedFieldContainer(sourceTable, CONTROL_KEY_FLEX_SOURCEFIELDS,
            "source", searchText);
        break;
      case CONTROL_KEY_SEARCH_TARGET:
        drawUnmappedFieldContainer(targetTable, CONTROL_KEY_FLEX_TARGETFIELDS,
            "target", searchText);
        break;
      case CONTROL_KEY_SEARCH_MAPPED:
        drawMappedFieldContainer(sourceTable, targetTable, searchText);
        break;
      default:
        break;
    }
  }

  @Override
  public void beforeF7Select(BeforeF7SelectEvent evt) {
    String fieldKey = evt.getProperty().getName();
    ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
    DynamicObject entityConf = (DynamicObject) getModel().getValue(CONTROL_KEY_ENEITYCONF);
    if ("sourceentity".equals(fieldKey)) {
      showParameter.getListFilterParameter().getQFilters().add(getSourceEntityFilter(entityConf));
    }
    if ("targetentity".equals(fieldKey)) {
      showParameter.getListFilterParameter().getQFilters().add(getTargetEntityFilter(entityConf));
    }
  }

  private QFilter getSourceEntityFilter(DynamicObject entityConf) {
    // Without a configuration, entities whose modeltype is BaseFormModel or BillFormModel are
    // offered.
    if (null == entityConf) {
      return getDefaultEntityFilter();
    }
    // Ids are read through "sourceentity.id" on each row of the configuration's source entry; the
    // filter keeps ids in that list.
    DynamicObjectCollection sourceEntities = entityConf.getDynamicObjectCollection("sourceentryentity");
    List<String> sourceEntityIds = new ArrayList<>(sourceEntities.size());
    sourceEntities.forEach(sourceEntity -> {
      sourceEntityIds.add(sourceEntity.getString("sourceentity.id"));
    });
    return new QFilter("id", "in", sourceEntityIds);
  }

  public QFilter getDefaultEntityFilter() {
    return new QFilter("modeltype", "=", "BaseFormModel")
        .or(new QFilter("modeltype", "=", "BillFormModel"));
  }


  private QFilter getTargetEntityFilter(DynamicObject entityConf) {
    if (null == entityConf) {
      return getDefaultEntityFilter();
    }
    // Same as the source side, read from the configuration's target entry through
    // "targetentity.id".
    DynamicObjectCollection targetEntities = entityConf.getDynamicObjectCollection("targetentryentity");
    List<String> targetEntityIds = new ArrayList<>(targetEntities.size());
    targetEntities.forEach(targetEntity -> {
      targetEntityIds.add(targetEntity.getString("targetentity.id"));
    });
    return new QFilter("id", "in", targetEntityIds);
  }
}
