/*
 * Sends message-center notifications that point at a bill form, and wraps retracting and deleting
 * such messages. Each public send overload first settles on a list of recipient user ids: it maps
 * a person id through HrpiService, boxes a single handler id, or takes a list as given. It then
 * builds a content URL from the domain context URL, the bill entity and a formPkId parameter. All
 * of them finish in the private sendTemplateMessage, which fills a MessageInfo and hands it to
 * MessageCenterServiceHelper. The NoBtn variants differ only in leaving the content URL off the
 * message.
 */
package kd.tdc.tdcs.bussiness.application.external;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.url.UrlService;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.common.util.UrlBuilder;

public class MessageService {
    private static final Log logger = LogFactory.getLog(MessageService.class);
    private static final HrpiService HRPI_SERVICE = ServiceFactory.getService(HrpiService.class);

    /**
     * Builds the message from the template number, the bill entity and nominateId, which is stored
     * as the business data id. It returns the id that MessageCenterServiceHelper.sendMessage gives
     * back. Any exception raised while building or sending is caught, so callers never see a
     * failure except through the return value.
     */
    private long sendTemplateMessage(String contentUrl, List<Long> userIds, Long nominateId, String entityNumber, String tempNumber, Long bizDataId, boolean showFastDealBtn) {
        try {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setTitle("title");
            messageInfo.setBizDataId(nominateId);
            messageInfo.setEntityNumber(entityNumber);
            messageInfo.setTemplateNumber(tempNumber);
            messageInfo.setType("message");
            // The content URL is attached only when showFastDealBtn is true, so a NoBtn message
            // carries no link back to the bill.
            if (showFastDealBtn) {
                messageInfo.setContentUrl(contentUrl);
            }
            messageInfo.setUserIds(userIds);
            // The sender is whoever the current request context reports as the logged-in user, not
            // a parameter.
            Long senderId = RequestContext.get().getCurrUserId();
            messageInfo.setSenderId(senderId);
            messageInfo.setSendTime(new Date());
            return MessageCenterServiceHelper.sendMessage(messageInfo);
        } catch (Exception e) {
            // The exception itself is logged, with its stack.
            logger.error("send mess eror === ", e);
            // A return of 0 marks a failed send; every public overload here discards the returned
            // value.
            return 0L;
        }
    }

    public static void retractMessage(Long messageId) {
        MessageCenterServiceHelper.retractMessage(messageId);
    }

    /**
     * The helper deletes by a list of ids, so the single id is wrapped in a one-element list.
     */
    public void deleteMessage(Long messageId) {
        List<Object> msgIds = new ArrayList<>();
        msgIds.add(messageId);
        MessageCenterServiceHelper.deleteMessage(msgIds);
    }

    /**
     * The person id goes to HRPI under the "person" key, and the messages go to the user ids that
     * come back. For example, pkId 123 produces a URL for billEntity whose formPkId parameter is
     * "123".
     */
    public void sendTemplateMessageWithPersonId(Long pkId, Long personId, String billEntity, String messageTemplate) {
        List<Long> newIdList = new ArrayList<>(2);
        newIdList.add(personId);
        Map<String, List<Long>> idMaps = new HashMap<>();
        idMaps.put("person", newIdList);
        List<Long> handlerIdList = HRPI_SERVICE.getUserIdByPersonInfo(idMaps);
        String contentSelfUrl = new UrlBuilder(UrlService.getDomainContextUrl(), billEntity).setParameter("formPkId", String.valueOf(pkId)).builder();
        sendTemplateMessage(contentSelfUrl, handlerIdList, pkId, billEntity, messageTemplate, pkId, true);
    }

    public void sendTemplateMessage(Long pkId, Long handlerId, String billEntity, String messageTemplate) {
        String contentSelfUrl = new UrlBuilder(UrlService.getDomainContextUrl(), billEntity).setParameter("formPkId", String.valueOf(pkId)).builder();
        // Putting handlerId into a primitive array unboxes it, so a null handlerId throws
        // NullPointerException before any send is attempted.
        long[] handlerIdArr = {handlerId};
        List<Long> handlerIdList = Arrays.stream(handlerIdArr).boxed().collect(Collectors.toList());
        sendTemplateMessage(contentSelfUrl, handlerIdList, pkId, billEntity, messageTemplate, pkId, true);
    }

    /**
     * Same recipient and URL handling as the single-handler sendTemplateMessage, but no content
     * URL is set on the message.
     */
    public void sendTemplateMessageNoBtn(Long pkId, Long handlerId, String billEntity, String messageTemplate) {
        String contentSelfUrl = new UrlBuilder(UrlService.getDomainContextUrl(), billEntity).setParameter("formPkId", String.valueOf(pkId)).builder();
        long[] handlerIdArr = {handlerId};
        List<Long> handlerIdList = Arrays.stream(handlerIdArr).boxed().collect(Collectors.toList());
        sendTemplateMessage(contentSelfUrl, handlerIdList, pkId, billEntity, messageTemplate, pkId, false);
    }

    public void sendTemplateMessage(Long pkId, List<Long> handlerIdList, String billEntity, String messageTemplate) {
        String contentSelfUrl = new UrlBuilder(UrlService.getDomainContextUrl(), billEntity).setParameter("formPkId", String.valueOf(pkId)).builder();
        sendTemplateMessage(contentSelfUrl, handlerIdList, pkId, billEntity, messageTemplate, pkId, true);
    }

    public void sendTemplateMessageNoBtn(Long pkId, List<Long> handlerIdList, String billEntity, String messageTemplate) {
        String contentSelfUrl = new UrlBuilder(UrlService.getDomainContextUrl(), billEntity).setParameter("formPkId", String.valueOf(pkId)).builder();
        sendTemplateMessage(contentSelfUrl, handlerIdList, pkId, billEntity, messageTemplate, pkId, false);
    }
}
