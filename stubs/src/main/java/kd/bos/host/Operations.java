// Part of the host stand-in: runs an operation through the plug-ins and validators the entity's metadata names.
package kd.bos.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.orm.query.QFilter;

public final class Operations {
    /** keys the host saves even when no plug-in is bound to them */
    private static final Set<String> SAVE_KEYS = Set.of("save", "saveandnew", "submit", "audit", "enable", "disable");

    private Operations() {
    }

    /**
     * Runs operationKey on the data entities: onPreparePropertys, onAddValidators, the validators, then, for the
     * entities no validator reported an error on, beforeExecuteOperationTransaction (may cancel),
     * beginOperationTransaction, the write (delete for "delete"; enable/disable set "enable"; save for the save keys
     * and for every other key the metadata binds), afterExecuteOperationTransaction.
     */
    public static OperationResult execute(String operationKey, String entityNumber, DynamicObject[] objects, OperateOption option) {
        OperateOption operateOption = option == null ? OperateOption.create() : option;
        OperationResult result = new OperationResult();
        List<AbstractOperationServicePlugIn> plugIns = new ArrayList<>();
        AddValidatorsEventArgs addValidators = new AddValidatorsEventArgs();
        JSONArray bound = bindings(entityNumber, operationKey);
        for (Object className : bound == null ? Collections.emptyList() : bound) {
            Object created = create(className.toString());
            if (created instanceof AbstractValidator) {
                addValidators.addValidator((AbstractValidator) created);
            } else {
                AbstractOperationServicePlugIn plugIn = (AbstractOperationServicePlugIn) created;
                plugIn.initialize(operateOption);
                plugIns.add(plugIn);
            }
        }
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        plugIns.forEach(plugIn -> plugIn.onPreparePropertys(prepare));
        plugIns.forEach(plugIn -> plugIn.onAddValidators(addValidators));

        List<DynamicObject> dataEntities = new ArrayList<>(Arrays.asList(objects));
        ExtendedDataEntity[] extended = dataEntities.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        ValidateContext context = new ValidateContext(operateOption);
        Set<DynamicObject> failed = Collections.newSetFromMap(new IdentityHashMap<>());
        for (AbstractValidator validator : addValidators.getValidators()) {
            validator.initialize(context, operationKey, extended);
            validator.validate();
            report(result, validator.getValidateResult());
            validator.failedDataEntities().forEach(entity -> failed.add(entity.getDataEntity()));
        }
        if ("delete".equals(operationKey)) {
            checkReferences(entityNumber, extended, operateOption, result, failed);
        }
        dataEntities.removeIf(failed::contains);
        result.setSuccess(failed.isEmpty());
        if (dataEntities.isEmpty()) {
            return result;
        }

        BeforeOperationArgs before = new BeforeOperationArgs(operationKey, dataEntities.toArray(new DynamicObject[0]));
        plugIns.forEach(plugIn -> plugIn.beforeExecuteOperationTransaction(before));
        if (before.isCancel()) {
            result.setSuccess(false);
            return result;
        }
        DynamicObject[] data = before.getDataEntities();
        BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(operationKey, data);
        plugIns.forEach(plugIn -> plugIn.beginOperationTransaction(begin));
        write(operationKey, entityNumber, data, bound != null);
        AfterOperationArgs after = new AfterOperationArgs(operationKey, data);
        plugIns.forEach(plugIn -> plugIn.afterExecuteOperationTransaction(after));
        Arrays.stream(data).map(DynamicObject::getPkValue).forEach(result.getSuccessPkIds()::add);
        return result;
    }

    /** the class names metadata "operations" binds to the key, or null when the key is not bound */
    private static JSONArray bindings(String entityNumber, String operationKey) {
        JSONObject operations = Meta.of(entityNumber).getJSONObject("operations");
        return operations == null ? null : operations.getJSONArray(operationKey);
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create operation plug-in " + className, e);
        }
    }

    private static void report(OperationResult result, ValidateResult validateResult) {
        if (!validateResult.getAllErrorInfo().isEmpty()) {
            result.getValidateResult().getValidateErrors().add(validateResult);
        }
    }

    private static void write(String operationKey, String entityNumber, DynamicObject[] data, boolean bound) {
        if ("delete".equals(operationKey)) {
            Store.deleteIds(entityNumber, Arrays.stream(data).map(DynamicObject::getPkValue).toArray());
            return;
        }
        if (("enable".equals(operationKey) || "disable".equals(operationKey))) {
            for (DynamicObject entity : data) {
                if (entity.getDataEntityType().fields().containsKey("enable")) {
                    entity.set("enable", "enable".equals(operationKey) ? "1" : "0");
                }
            }
        }
        if (SAVE_KEYS.contains(operationKey) || bound) {
            Store.save(data);
            for (DynamicObject entity : data) {
                // a new object of a history-model entity becomes its own current, effective version
                if (entity.getDataEntityType().fields().containsKey("boid") && entity.getLong("boid") == 0L) {
                    entity.set("boid", entity.getPkValue());
                    entity.set("iscurrentversion", true);
                    if (entity.getString("datastatus") == null || entity.getString("datastatus").isEmpty()) {
                        entity.set("datastatus", "1");
                    }
                    Store.save(entity);
                }
            }
        }
    }

    /** the host's reference check on delete: option "checkrefentityids" names the entities that may refer to the rows */
    private static void checkReferences(String entityNumber, ExtendedDataEntity[] extended, OperateOption option,
                                        OperationResult result, Set<DynamicObject> failed) {
        String names = option.getVariableValue("checkrefentityids", null);
        if (names == null || names.trim().isEmpty()) {
            return;
        }
        ValidateResult references = new ValidateResult();
        for (ExtendedDataEntity entity : extended) {
            for (String referring : names.split(",")) {
                String referringEntity = referring.trim();
                boolean used = referencePaths(Meta.type(referringEntity), entityNumber).stream().anyMatch(path ->
                        Store.exists(referringEntity, new QFilter[]{new QFilter(path, "=", entity.getBillPkId())}));
                if (used) {
                    references.getAllErrorInfo().add(new ValidationErrorInfo(entity.getBillPkId(),
                            "数据已被\u201c" + referringEntity + "\u201d引用，不能删除。", ErrorLevel.Error));
                    failed.add(entity.getDataEntity());
                    break;
                }
            }
        }
        report(result, references);
    }

    /** the paths of the fields (header, multi base data, entry rows) of type that refer to entityNumber */
    private static List<String> referencePaths(DynamicObjectType type, String entityNumber) {
        List<String> paths = new ArrayList<>();
        for (Map.Entry<String, String> field : type.fields().entrySet()) {
            if (entityNumber.equals(type.refEntity(field.getKey())) || entityNumber.equals(type.multiRefEntity(field.getKey()))) {
                paths.add(field.getKey());
            }
        }
        type.entries().forEach((entry, rowType) -> rowType.fields().keySet().stream()
                .filter(field -> entityNumber.equals(rowType.refEntity(field)))
                .map(field -> entry + "." + field).forEach(paths::add));
        return paths;
    }
}
