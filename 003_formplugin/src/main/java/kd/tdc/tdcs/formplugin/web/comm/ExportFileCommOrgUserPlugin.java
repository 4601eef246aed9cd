/*
 * After a list export, rewrites the role column of the exported workbook with each member's
 * committee roles. afterExportFile opens the generated xlsx file and finds the header cell whose
 * text equals the localized role caption. setRoleColumn then loads the selected records by the ids
 * cached under exportIds and writes their role names, one data row per id in cached order. The
 * workbook is written back over the same file, and any exception is logged by its message only.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import com.google.common.base.Joiner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.events.ExportFileEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.commorguser.service.CommOrgUserDomainService;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExportFileCommOrgUserPlugin extends AbstractListPlugin {

    private final static Log logger = LogFactory.getLog(ExportFileCommOrgUserPlugin.class);

    private final CommOrgUserDomainService commOrgUserDomainService = ServiceFactory.getService(CommOrgUserDomainService.class);

    @Override
    public void afterExportFile(ExportFileEvent event) {
        File file = event.getFile();
        if (file != null) {
            try (FileInputStream fis = new FileInputStream(file)) {
                // XSSFWorkbook reads the .xlsx format.
                Workbook wb = new XSSFWorkbook(fis);
                Sheet sheet = wb.getSheetAt(0);
                if (sheet == null) {
                    return;
                }
                // Row 0 is the header row; the role column is found by its caption rather than by
                // a fixed index.
                Row row = sheet.getRow(0);
                int lastCellNum = row.getLastCellNum();
                // 角色所属列
                int roleColumn = 0;
                // If no header cell matches, roleColumn stays 0 and the roles are written into the
                // first column.
                for (int i = 0; i < lastCellNum; i++) {
                    if (HRStringUtils.equals(ResManager.loadKDString("角色", "ExportFileCommOrgUserPlugin_0", "tdc-tdcs-formplugin"), row.getCell(i).getStringCellValue())){
                        roleColumn = i;
                        break;
                    }
                }
                setRoleColumn(sheet, roleColumn);

                // The exported file is overwritten in place with the modified workbook.
                FileOutputStream out = new FileOutputStream(file);
                wb.write(out);
                wb.close();
                out.close();
            } catch (Throwable ex) {
                logger.error(ex.getMessage());
            }
        }
    }

    /**
     * 设置角色所属列
     *
     * @param sheet      表格
     * @param roleColumn 角色所属列
     */
    private void setRoleColumn(Sheet sheet, int roleColumn) {
        // exportIds must have been cached as a Base64-serialized list of ids before the export;
        // its order decides which id belongs to which sheet row.
        List<Long> selectIds = (List<Long>) SerializationUtils.deSerializeFromBase64(this.getView().getPageCache().get("exportIds"));
        DynamicObject[] users = commOrgUserDomainService.query(
                "id, name, roleentry, commrole",
                new QFilter[]{new QFilter("id", "in", selectIds)});
        // With no matching records the sheet is left unchanged.
        if (users.length == 0){
            logger.info(MessageFormat.format("导出动态添加角色字段失败，未获取到专委会成员，单据ID ： {0}", selectIds));
            return;
        }

        Map<Long, DynamicObject> userMap = Arrays.stream(users)
                .collect(Collectors.toMap(key -> key.getLong("id"), vale -> vale));

        // Data rows start at 1 under the header; row i pairs with selectIds.get(i - 1), e.g. sheet
        // row 3 with the third selected id.
        for (int i = 1; i < sheet.getLastRowNum() + 1; i++) {
            Row row = sheet.getRow(i);
            if (row != null) {
                DynamicObject user = userMap.get(selectIds.get(i - 1));
                DynamicObjectCollection roleEntry = user.getDynamicObjectCollection("roleentry");
                // Role names pass through a set, so a role repeated in the entry appears once, and
                // they are joined with ";", e.g. two roles give "A;B"; the order inside the set is
                // not fixed.
                String roleName = Joiner.on(";").join(roleEntry.stream().map(item -> item.getString("commrole.name")).collect(Collectors.toSet()));
                Cell cell = row.getCell(roleColumn);
                // A cell that was never written can be absent from the row, so it is created
                // before setting the value.
                if (cell == null){
                    row.createCell(roleColumn).setCellValue(roleName);
                }else {
                    row.getCell(roleColumn).setCellValue(roleName);
                }
            }
        }

    }
}
