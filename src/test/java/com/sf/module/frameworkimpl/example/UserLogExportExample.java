/*
 * Builds three user logs with ids 1 to 3 and writes them, with a header row, through the template
 * helper. The resulting stream is copied to the file given as the first argument, or to
 * userlogs.xls when there is none. The download name is printed as the helper returns it.
 */
package com.sf.module.frameworkimpl.example;

import com.sf.module.frameworkimpl.domain.DownloadResult;
import com.sf.module.frameworkimpl.domain.UserLog;
import com.sf.module.frameworkimpl.util.io.write.IColumnHeaderResolver;
import com.sf.module.frameworkimpl.util.io.write.IColumnValueResolver;
import com.sf.module.frameworkimpl.util.io.write.TemplateExcelWriteHelper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports a few user logs into the template templates/userlog.xls and writes the file named on
 * the command line.
 */
public class UserLogExportExample {
	public static void main(String[] args) throws Exception {
		String file = args.length > 0 ? args[0] : "userlogs.xls";
		List<UserLog> logs = new ArrayList<UserLog>();
		String[] contents = { "login", "export user list", "logout" };
		for (int i = 0; i < contents.length; i++) {
			UserLog log = new UserLog();
			log.setId(Long.valueOf(i + 1));
			log.setContent(contents[i]);
			logs.add(log);
		}
		// Title in row 0 of the template; header and data from row 1, styled like row 1.
		TemplateExcelWriteHelper<UserLog> helper = new TemplateExcelWriteHelper<UserLog>("templates/userlog.xls", 1, 1, 2,
				new IColumnValueResolver<UserLog>() {
					public Object getColumnValue(UserLog entity, short columnIndex) {
						// Column 0 gives the id; every other column gives the content.
						return columnIndex == 0 ? (Object) entity.getId() : entity.getContent();
					}
				});
		helper.setHeaderResolver(new IColumnHeaderResolver() {
			public Object getColumnHeader(short columnIndex) {
				return columnIndex == 0 ? "Id" : "Content";
			}
		});
		// The second argument is the download name, which the result carries in encoded form.
		DownloadResult result = helper.processWrite(logs, "user logs.xls");
		InputStream in = result.getStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop; only the n bytes read
			// each time are written.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} finally {
			out.close();
		}
		System.out.println("Wrote " + file + ", download name: " + result.getDownloadFileName());
	}
}
