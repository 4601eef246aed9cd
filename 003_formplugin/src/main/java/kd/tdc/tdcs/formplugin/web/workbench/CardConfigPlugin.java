/*
 * Configures a portal card by letting the user pick the form the card shows. afterBindData works
 * out which eligible card forms are not yet used by the parent page's remaining cards. It writes a
 * count summary into the tips label and stores the unused form ids, serialized to Base64, in the
 * page cache. Clicking cardformname opens a modal list that receives those ids, and closedCallBack
 * writes the chosen form back into the model. afterBindData must therefore run before the click,
 * or the cached ids are absent.
 */
package kd.tdc.tdcs.formplugin.web.workbench;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.portal.pluginnew.CustomCardConfigPlugin;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;

public class CardConfigPlugin extends CustomCardConfigPlugin {

    private static final Log LOG = LogFactory.getLog(CardFormListPlugin.class);
    /**
     * The shared external service queries form metadata for the app's forms.
     */
    private static final ExternalService BIZ_SERVICE = ServiceFactory.getService(ExternalService.class);

    @Override
    public void click(EventObject evt) {
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // Only the cardformname control is handled here; every other click goes to the parent
        // plugin.
        if (key.equals("cardformname")) {
            showCustomFormList();
        } else {
            super.click(evt);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        FormShowParameter fsp = this.getView().getFormShowParameter();

        // Both values come from the parent view's page cache: a JSON list of card ids deleted in
        // this session and a JSON map of every card's config keyed by card id. An empty string
        // gives an empty collection.
        String cache_tempDel = this.getView().getParentView().getPageCache().get("cache_TempDel");
        List<String> cacheCardIds = HRStringUtils.isEmpty(cache_tempDel) ? Lists.newArrayList() : SerializationUtils.fromJsonString(cache_tempDel, List.class);
        String cache_allCardConfig = this.getView().getParentView().getPageCache().get("cache_allCardConfig");
        Map<String, String> allCardConfigMap = HRStringUtils.isEmpty(cache_allCardConfig) ? Maps.newHashMap()
                : SerializationUtils.fromJsonString(cache_allCardConfig, Map.class);
        // 把已经删除的卡片配置排除
        cacheCardIds.forEach(allCardConfigMap::remove);
        // A set, so two cards built on the same form count as one selection.
        Set<String> cardFormNumList = Sets.newHashSetWithExpectedSize(allCardConfigMap.size());
        allCardConfigMap.forEach((cardId, cardInfo) -> {
            try {
                // Each card config is JSON whose cardformnum is collected. If parsing fails, the
                // error is logged and that card is skipped, so its form is neither counted nor
                // excluded.
                cardFormNumList.add((String) ((Map) HRJSONUtils.cast(cardInfo, Map.class)).get("cardformnum"));
            } catch (IOException exception) {
                LOG.error("parse-cardFormNum-error");
            }
        });
        // The app is found from the appNumber custom parameter, and all of its form ids are
        // fetched.
        String appId = AppMetadataCache.getAppInfo((String) fsp.getCustomParam("appNumber")).getId();
        List<String> formIds = BizAppServiceHelp.getFormsIdByAppId(appId);
        DynamicObject[] formMetadataInfo = BIZ_SERVICE.queryFormInfoByFormIds(formIds, Lists.newArrayList());
        // Eligible card forms are those whose type is not "2" and whose inheritpath equals the
        // given path.
        List<DynamicObject> allPortraitCardInfo = Arrays.stream(formMetadataInfo)
                .filter(infoDy -> !infoDy.getString("type").equals("2"))
                .filter(infoDy -> "/910EZ6ZX680".equals(infoDy.getString("inheritpath")))
                .collect(Collectors.toList());
        // Forms whose number is already used by a card are dropped; the ids of the rest are what
        // the list form may show.
        List<DynamicObject> filterInfo = allPortraitCardInfo.stream().filter(infoDy -> !cardFormNumList.contains(infoDy.getString("number"))).collect(Collectors.toList());
        List<String> filterIds = filterInfo.stream().map(info -> info.getString("id")).collect(Collectors.toList());

        LOG.info(filterIds.toString());

        // Example: with 10 eligible forms and 3 used form numbers, the tips read 10, 3 and 7.
        int allPortraitCardNum = allPortraitCardInfo.size();
        int selectNum = cardFormNumList.size();

        Label tips = this.getControl("tips");
        tips.setText(ResManager.loadKDString("平台共提供{0}个卡片供选择，已选{1}个卡片，还可选{2}个卡片。", "CardConfigPlugin_0", "tdc-tdcs-formplugin",
                new Object[]{allPortraitCardNum, selectNum, allPortraitCardNum - selectNum}));

        // CardFormListPlugin reads this key from its parent view's page cache, so the key name
        // must stay in step with it.
        getPageCache().put("filterIds", SerializationUtils.serializeToBase64(filterIds));
    }

    private void showCustomFormList() {
        FormShowParameter fsp = new FormShowParameter();
        fsp.setFormId("tdcs_card_custformlist");
        fsp.getOpenStyle().setShowType(ShowType.Modal);
        // The action id "cardformlist" is the one matched in closedCallBack.
        fsp.setCloseCallBack(new CloseCallBack(this, "cardformlist"));
        fsp.setCustomParam("filterIds", getPageCache().get("filterIds"));
        getView().showForm(fsp);
    }

    public void closedCallBack(ClosedCallBackEvent eve) {
        if ("cardformlist".equals(eve.getActionId())) {
            Map<String, Object> returnMap = (Map<String, Object>) eve.getReturnData();
            // A null or empty return map means nothing was chosen, and the fields stay unchanged.
            if (!CollectionUtils.isEmpty(returnMap)) {
                String formNum = (String) returnMap.get("formNum");
                String formName = (String) returnMap.get("formName");
                // The form name fills both the card title and the display field, while the form
                // number is stored separately.
                this.getModel().setValue("cardtitle", formName);
                this.getModel().setValue("cardformnum", formNum);
                this.getModel().setValue("cardformname", formName);
            }
        }
    }

}
