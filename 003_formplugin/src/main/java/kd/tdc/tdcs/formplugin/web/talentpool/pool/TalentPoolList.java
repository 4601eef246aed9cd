/*
 * Pre-sets the list's useorg.id common filter from the "org" custom parameter, but only the first
 * time the filter container is built for a page.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.pool;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;

import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.tdc.tdcs.common.constants.talentpool.pool.TalentPoolConstants;

/**
 * 人才库列表
 */
public class TalentPoolList extends HRDataBaseList implements TalentPoolConstants {

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);

        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        IPageCache pageCache = this.getPageCache();

        FormShowParameter fsp = this.getView().getFormShowParameter();
        // The page cache flag limits the default to the first init, so later inits leave the
        // filter as the user set it. The flag is stored even when no org was passed.
        String isFirstLoadPage = pageCache.get("isFirstLoadPage");
        if (HRStringUtils.isEmpty(isFirstLoadPage)) {
            String orgId = (String) fsp.getCustomParam("org");
            commonFilterColumns.forEach(item -> {
                String fieldName = item.getFieldName();
                if ("useorg.id".equals(fieldName) && !Objects.isNull(orgId)) {
                    // Wraps the single org id as a one-element array of strings, e.g. "100" gives
                    // ["100"].
                    item.setDefaultValues(Lists.newArrayList(orgId).stream().map(Object::toString).toArray());
                }
            });
            pageCache.put("isFirstLoadPage", "false");
        }

    }

}
