/*
 * Validates saving a committee member. It warns on a malformed email. It rejects a duplicate
 * member in the same committee among current-version rows in effect or waiting to take effect,
 * matched by name and phone for non-employees or by person for employees. It then checks the role
 * entry in stages. The first row must have a role, and every row needs a role and an effective
 * date. Exactly one main role is allowed. Each role's dates must be in order and not before the
 * committee's effective date. Only when those date checks pass are the roles' periods checked for
 * gaps. Every error goes through showErrorMessage, which logs it before adding it.
 */
package kd.tdc.tdcs.opplugin.validator.commorg;

import java.text.MessageFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.commorg.service.CommOrgDomainService;
import kd.tdc.tdcs.bussiness.domain.commorguser.enums.CommUserStatusEnum;
import kd.tdc.tdcs.bussiness.domain.commorguser.service.CommOrgUserDomainService;

public class CommOrgUserSaveValidator extends HRDataBaseValidator {
    private final static Log logger = LogFactory.getLog(CommOrgUserSaveValidator.class);

    private final CommOrgUserDomainService commOrgUserDomainService;
    private final CommOrgDomainService commOrgDomainService;

    /**
     * Both domain services are obtained once here and shared by every record in the batch.
     */
    public CommOrgUserSaveValidator() {
        this.commOrgUserDomainService = ServiceFactory.getService(CommOrgUserDomainService.class);
        this.commOrgDomainService = ServiceFactory.getService(CommOrgDomainService.class);
    }

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : super.getDataEntities()) {
            DynamicObject entity = dataEntity.getDataEntity();
            String isEmp = entity.getString("isemp");
            String name = entity.getString("name");
            String phone = entity.getString("phonenum");
            String email = entity.getString("email");
            this.checkEmail(dataEntity, email);
            DynamicObject person = entity.getDynamicObject("person");
            long commId = entity.getLong("comm.id");
            QFilter commFilter = new QFilter("comm", "=", commId);
            // This excludes the row whose id equals this record's "boid" value and keeps only rows
            // flagged as the current version. The committee and status filters are passed to each
            // duplicate lookup along with it.
            QFilter ignoreFilter = new QFilter("id", "!=", entity.getLong("boid"))
                    .and(new QFilter("iscurrentversion", "=", "1"));
            //成员状态为已生效或待生效时，表示成员有效。
            QFilter userStatusFilter = new QFilter("userstatus", "in", new String[]{CommUserStatusEnum.EFFECT.getNumber(),
                    CommUserStatusEnum.WAIT_EFFECT.getNumber()});

            // The name-and-phone duplicate lookup happens only when the record is marked "0" and
            // both values are non-empty. If either is blank, no lookup runs.
            if ("0".equals(isEmp) && HRStringUtils.isNotEmpty(name) && HRStringUtils.isNotEmpty(phone)) {
                //校验姓名和手机号码是否重复
                QFilter nameFilter = new QFilter("name", "=", name);
                QFilter phoneFilter = new QFilter("phonenum", "=", phone);
                boolean exists = commOrgUserDomainService.isExists(nameFilter, phoneFilter,
                        commFilter, ignoreFilter, userStatusFilter);
                if (exists) {
                    String errorMsg = MessageFormat.format(ResManager.loadKDString("姓名和手机号码与{0}重复，请确认", "CommOrgUserSaveValidator_0","tdc-tdcs-opplugin", new Object[0]), name);
                    showErrorMessage(errorMsg, dataEntity);
                }
            }else if ("1".equals(isEmp)){
                if (person == null){
                    String errorMsg = ResManager.loadKDString("请按要求填写“人员”。", "CommOrgUserSaveValidator_9","tdc-tdcs-opplugin", new Object[0]);
                    showErrorMessage(errorMsg, dataEntity);
                    // A missing person adds one error and skips every role check for this record.
                    continue;
                }
                else if(!HRObjectUtils.isEmpty(person)){
                    // Employees are matched by the person's primary key instead of by name and
                    // phone.
                    QFilter empFilter = new QFilter("person", "=", person.getPkValue());
                    boolean exists = commOrgUserDomainService.isExists(empFilter, commFilter,
                            ignoreFilter, userStatusFilter);
                    if (exists) {
                        String errorMsg = ResManager.loadKDString("不可重复添加成员", "CommOrgUserSaveValidator_4","tdc-tdcs-opplugin", new Object[0]);
                        showErrorMessage(errorMsg, dataEntity);
                    }
                }
            }

            DynamicObjectCollection roleEntry = entity.getDynamicObjectCollection("roleentry");
            // An empty entry, or a first row without a role, stops this record's remaining checks
            // after one error.
            if (CollectionUtils.isEmpty(roleEntry) || roleEntry.get(0).getDynamicObject("commrole") == null) {
                String errorMsg = ResManager.loadKDString("请至少为成员分配一个角色", "CommOrgUserSaveValidator_3", "tdc-tdcs-opplugin", new Object[0]);
                showErrorMessage(errorMsg, dataEntity);
                continue;
            }
            // An AtomicBoolean is used because the lambda cannot assign a local variable. Any row
            // missing a role or an effective date skips the rest of the checks without adding a
            // message of its own.
            AtomicBoolean checkPass = new AtomicBoolean(true);
            roleEntry.forEach(dynamicObject -> {
                if (dynamicObject.get("commrole") == null) {
                    checkPass.set(false);
                }
                if (dynamicObject.get("roleeffectdate") == null) {
                    checkPass.set(false);
                }
            });
            if (!checkPass.get()) {
                continue;
            }
            // Main roles are the rows whose "ismain" is "1". Zero adds one message and two or more
            // add another, and the date checks below still run either way.
            List<DynamicObject> mainRoles = roleEntry.stream().filter(role -> "1".equals(role.getString("ismain"))).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(mainRoles) || roleEntry.get(0).getDynamicObject("commrole") == null) {
                String errorMsg = ResManager.loadKDString("请为成员分配一个主角色", "CommOrgUserSaveValidator_1", "tdc-tdcs-opplugin", new Object[0]);
                showErrorMessage(errorMsg, dataEntity);
            } else if (mainRoles.size() > 1) {
                String errorMsg = ResManager.loadKDString("只可有一个主角色", "CommOrgUserSaveValidator_2", "tdc-tdcs-opplugin", new Object[0]);
                showErrorMessage(errorMsg, dataEntity);
            }
            // The committee's effective date is read through queryOne once per record.
            Date commEffectiveDate = commOrgDomainService.queryOne(commId).getDate("bsed");
            // The loop keeps going after a failure so every faulty row is reported. The continuity
            // check runs only if no row failed.
            boolean datesInOrder = true;
            for (DynamicObject roleObj : roleEntry) {
                Date roleEffectDate = roleObj.getDate("roleeffectdate");
                Date roleExpireDate = roleObj.getDate("roleexpiredate");
                String roleName = roleObj.getString("commrole.name");
                // compareTo > 0 means the effective date is after the expiry date, so equal dates
                // are allowed.
                if (roleExpireDate != null && roleEffectDate != null && roleEffectDate.compareTo(roleExpireDate) > 0) {
                    String errorMsg = ResManager.loadKDString("“{0}”角色的失效日期必须大于等于生效日期。", "CommOrgUserSaveValidator_5", "tdc-tdcs-opplugin", new Object[]{roleName});
                    this.showErrorMessage(errorMsg, dataEntity);
                    datesInOrder = false;
                }
                if (commEffectiveDate != null && roleEffectDate != null && roleEffectDate.compareTo(commEffectiveDate) < 0) {
                    String errorMsg = ResManager.loadKDString("“{0}”角色生效日期不可早于专委会生效日期。", "CommOrgUserSaveValidator_7","tdc-tdcs-opplugin", new Object[]{roleName});
                    this.showErrorMessage(errorMsg, dataEntity);
                    datesInOrder = false;
                }
            }
            if (datesInOrder) {
                dateIsContinuous(roleEntry, dataEntity);
            }
        }

    }
    public void checkEmail(ExtendedDataEntity dataEntity, String email){
        // A null or empty email is not checked. An invalid one adds a warning, not an error, so it
        // does not count as a failed check.
        if(!StringUtils.isEmpty(email)){
          boolean isValidEmail = kd.bos.dataentity.utils.StringUtils.isEmail(email);
          if(!isValidEmail){
              this.addWarningMessage(dataEntity, ResManager.loadKDString("请按要求填写“邮箱”。", "CommOrgUserSaveValidator_8","tdc-tdcs-opplugin", new Object[0]));
          }
        }
    }

    /**
     * 按生效日期排序后，校验各角色的生效期之间是否连续
     */
    private void dateIsContinuous(DynamicObjectCollection roleEntry, ExtendedDataEntity dataEntity) {
        // Every row has a non-null effective date at this point, because rows without one ended
        // the record's checks earlier. That makes the comparator safe to sort with.
        List<DynamicObject> sortedRoleObjs = roleEntry.stream()
                .sorted(Comparator.comparing(r -> r.getDate("roleeffectdate")))
                .collect(Collectors.toList());
        // lastDate holds the latest expiry covered so far. A null expiry means open-ended
        // coverage, which ends the scan with no error.
        Date lastDate = sortedRoleObjs.get(0).getDate("roleexpiredate");
        for (int i = 0; i < sortedRoleObjs.size() - 1; i++) {
            if (lastDate == null) {
                break;
            }
            DynamicObject nextRoleObj = sortedRoleObjs.get(i + 1);
            boolean isContinuous = true;
            Date nextEffectDate = nextRoleObj.getDate("roleeffectdate");
            Date nextExpireDate = nextRoleObj.getDate("roleexpiredate");
            // Sorted rows A (day 1 to day 30), B (day 20 to day 60) and C (day 70 onward) trace as
            // follows. B starts before day 30, so lastDate moves to day 60. C starts after day 60,
            // so a gap error is added and the scan stops. A next row starting exactly on lastDate
            // is accepted.
            if (lastDate != null && lastDate.compareTo(nextEffectDate) < 0) {
                String errorMsg = ResManager.loadKDString("各角色的生效期之间不可出现断档，请确认", "CommOrgUserSaveValidator_6","tdc-tdcs-opplugin", new Object[0]);
                this.showErrorMessage(errorMsg, dataEntity);
                isContinuous = false;
            } else if (nextExpireDate == null || nextExpireDate.after(lastDate)) {
                lastDate = nextExpireDate;
            }
            if (!isContinuous) {
                break;
            }
        }
    }

    private void showErrorMessage(String errorMsg, ExtendedDataEntity dataEntity) {
        // The message is logged with the bill's primary key before the error is attached to the
        // record.
        logger.info(MessageFormat.format("{0} this dataEntity is : {1}", errorMsg, dataEntity.getBillPkId()));
        this.addErrorMessage(dataEntity, errorMsg);
    }
}
