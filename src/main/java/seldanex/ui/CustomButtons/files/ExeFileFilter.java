/*
 * Accepts a VFile whose path exists on disk: off Windows any existing file passes, while on
 * Windows the file's extension must also be exe.
 */
package seldanex.ui.CustomButtons.files;

import java.io.File;

import seldanex.FileUtilsTypes.OSDetector;
import seldanex.Tools;
import seldanex.ui.VFile;

public class ExeFileFilter implements FileFilter
{

	@Override
	public boolean accept(Object object)
	{
		VFile vfile = (VFile) object;
		File file = new File(vfile.getPath());

		boolean enable = false;
		if (file.exists()) {
			String extName = Tools.getExtension(file.getName());

			if (!OSDetector.isWindows()) {
				return true;
			}

			// The comparison ignores case, so both Setup.EXE and setup.exe pass.
			if (extName.toLowerCase().equals("exe")) {
				enable = true;
			}
		}
		return enable;
	}
}
