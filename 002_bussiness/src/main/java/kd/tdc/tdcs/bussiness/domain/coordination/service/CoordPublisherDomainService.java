/*
 * Reads and switches the subscription status of message publisher records in the
 * tdcs_coordpublisher entity, which are keyed by their number field. A single lookup returns the
 * publisher's cloud and app fields. The subscribe and unsubscribe methods both load the matching
 * rows and keep only those whose substatus must change. They set the new status on those rows and
 * write them back in one update, so rows already in the target state are left untouched.
 */
package kd.tdc.tdcs.bussiness.domain.coordination.service;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.common.constants.coordination.SubscribeStatusEnum;

public class CoordPublisherDomainService {
    private static final HRBaseServiceHelper REPOSITORY = new HRBaseServiceHelper("tdcs_coordpublisher");

    /**
     * 查询协同平台消息发布单
     * @param number number
     * @return DynamicObject
     */
    public DynamicObject queryOneCoordPublisher(String number) {
        // The match on number is exact, and only number, actioncloud and actionapp are loaded into
        // the returned row.
        QFilter numFilter = new QFilter("number", QCP.equals, number);
        return REPOSITORY.queryOne("number,actioncloud,actionapp", numFilter);
    }

    /**
     * 订阅事件
     * @param numbers numbers
     */
    public void subscribePublisher(List<String> numbers) {
        QFilter numFilter = new QFilter("number", QCP.in, numbers);
        // Only substatus is loaded, because it is the one field that the filter reads and the
        // update writes.
        DynamicObject[] publishers = REPOSITORY.query("substatus", new QFilter[]{numFilter});
        // Rows that are already subscribed are skipped, so repeating a call with the same numbers
        // changes nothing. A number with no matching row simply adds no element to the update.
        DynamicObject[] updatePublisherArray = Arrays.stream(publishers)
                .filter(publisher -> !isSubscribe(publisher))
                .peek(publisher -> publisher.set("substatus", SubscribeStatusEnum.HAS_SUBSCRIBED.getNumber()))
                .toArray(DynamicObject[]::new);
        REPOSITORY.update(updatePublisherArray);
    }

    /**
     * 取消订阅事件
     * @param numbers number
     */
    public void unSubscribePublisher(List<String> numbers) {
        QFilter numFilter = new QFilter("number", QCP.in, numbers);
        DynamicObject[] publishers = REPOSITORY.query("substatus", new QFilter[]{numFilter});
        // This is the mirror of subscribePublisher: only subscribed rows are kept and reset to the
        // not-subscribed code.
        DynamicObject[] updatePublisherArray = Arrays.stream(publishers)
                .filter(this::isSubscribe)
                .peek(publisher -> publisher.set("substatus", SubscribeStatusEnum.NOT_SUBSCRIBED.getNumber()))
                .toArray(DynamicObject[]::new);
        REPOSITORY.update(updatePublisherArray);
    }

    /**
     * 判断是否是已订阅状态
     * @param publisher publisher
     * @return boolean,true表示已订阅,false表示未订阅
     */
    private boolean isSubscribe(DynamicObject publisher) {
        String subStatus = publisher.getString("substatus");
        // Any substatus other than the subscribed code counts as not subscribed.
        return HRStringUtils.equals(subStatus, SubscribeStatusEnum.HAS_SUBSCRIBED.getNumber());
    }
}
