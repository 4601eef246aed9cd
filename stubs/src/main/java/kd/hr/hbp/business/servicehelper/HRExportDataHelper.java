// Stand-in for the host platform's HRExportDataHelper: writes the rows to an .xlsx file and gives its URL.
package kd.hr.hbp.business.servicehelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class HRExportDataHelper {
    public static String getExportExcelUrl(String excelName, List<Map<String, Object>> data, List<HRExportHeadObject> heads) throws IOException {
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            Sheet sheet = workbook.createSheet(excelName);
            Row head = sheet.createRow(0);
            for (int col = 0; col < heads.size(); col++) {
                head.createCell(col).setCellValue(heads.get(col).getFieldName());
            }
            for (int i = 0; i < data.size(); i++) {
                Row row = sheet.createRow(i + 1);
                for (int col = 0; col < heads.size(); col++) {
                    Object value = data.get(i).get(heads.get(col).getFieldKey());
                    row.createCell(col).setCellValue(value == null ? "" : value.toString());
                }
            }
            File file = File.createTempFile(excelName, ".xlsx");
            try (FileOutputStream out = new FileOutputStream(file)) {
                workbook.write(out);
            }
            // A file: URI on this machine, not a URL the host serves.
            return file.toURI().toString();
        }
    }
}
