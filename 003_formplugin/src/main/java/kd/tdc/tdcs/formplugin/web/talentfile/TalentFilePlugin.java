/*
 * Limits the data-base list to records whose datastatus is "1" and whose iscurrentversion is "1".
 * It does this by appending one combined filter to the filters the base list already sets.
 */
package kd.tdc.tdcs.formplugin.web.talentfile;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 人才档案
 */
public class TalentFilePlugin extends HRDataBaseList {

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        // The base class runs first, so its filters stay and the custom one is appended after
        // them.
        super.setFilter(setFilterEvent);
        QFilter filter = getCustomFilter();
        setFilterEvent.getQFilters().add(filter);
    }

    /**
     * 自定义过滤条件
     */
    private QFilter getCustomFilter() {
        // 数据状态为1，且为当前版本
        QFilter dataStatusFilter = new QFilter("datastatus","=","1");
        QFilter currentFilter = new QFilter("iscurrentversion","=","1");
        dataStatusFilter.and(currentFilter);
        return dataStatusFilter;
    }

}
