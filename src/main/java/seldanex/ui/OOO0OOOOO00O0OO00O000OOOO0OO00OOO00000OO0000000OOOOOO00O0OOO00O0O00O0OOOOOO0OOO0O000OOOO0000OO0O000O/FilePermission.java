package seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O;

/**
 * 文件权限的九个位 (所有者/组/其他 × 读/写/执行), 每位可标记为混合(多个文件取值不同)
 */
public class FilePermission {
	boolean ownerRead, ownerWrite, ownerExecute, groupRead, groupWrite, groupExecute, otherRead, otherWrite, otherExecute;
	boolean ownerReadMixed, ownerWriteMixed, ownerExecuteMixed, groupReadMixed, groupWriteMixed, groupExecuteMixed, otherReadMixed, otherWriteMixed, otherExecuteMixed;

	public FilePermission() {
	}

	public FilePermission(int permissions) {
		ownerRead = (permissions & 0400) != 0;
		ownerWrite = (permissions & 0200) != 0;
		ownerExecute = (permissions & 0100) != 0;
		groupRead = (permissions & 040) != 0;
		groupWrite = (permissions & 020) != 0;
		groupExecute = (permissions & 010) != 0;
		otherRead = (permissions & 04) != 0;
		otherWrite = (permissions & 02) != 0;
		otherExecute = (permissions & 01) != 0;
	}

	public int getPermissions() {
		int p = 0;
		if (ownerRead) p |= 0400;
		if (ownerWrite) p |= 0200;
		if (ownerExecute) p |= 0100;
		if (groupRead) p |= 040;
		if (groupWrite) p |= 020;
		if (groupExecute) p |= 010;
		if (otherRead) p |= 04;
		if (otherWrite) p |= 02;
		if (otherExecute) p |= 01;
		return p;
	}

	/**
	 * 合并后每位都已确定, 清除混合标记
	 */
	public void normalize() {
		ownerReadMixed = ownerWriteMixed = ownerExecuteMixed = groupReadMixed = groupWriteMixed = groupExecuteMixed = otherReadMixed = otherWriteMixed = otherExecuteMixed = false;
	}

	public boolean getOwnerRead() {
		return ownerRead;
	}

	public void setOwnerRead(boolean b) {
		ownerRead = b;
	}

	public boolean isOwnerReadMixed() {
		return ownerReadMixed;
	}

	public void setOwnerReadMixed(boolean b) {
		ownerReadMixed = b;
	}

	public boolean getOwnerWrite() {
		return ownerWrite;
	}

	public void setOwnerWrite(boolean b) {
		ownerWrite = b;
	}

	public boolean isOwnerWriteMixed() {
		return ownerWriteMixed;
	}

	public void setOwnerWriteMixed(boolean b) {
		ownerWriteMixed = b;
	}

	public boolean getOwnerExecute() {
		return ownerExecute;
	}

	public void setOwnerExecute(boolean b) {
		ownerExecute = b;
	}

	public boolean isOwnerExecuteMixed() {
		return ownerExecuteMixed;
	}

	public void setOwnerExecuteMixed(boolean b) {
		ownerExecuteMixed = b;
	}

	public boolean getGroupRead() {
		return groupRead;
	}

	public void setGroupRead(boolean b) {
		groupRead = b;
	}

	public boolean isGroupReadMixed() {
		return groupReadMixed;
	}

	public void setGroupReadMixed(boolean b) {
		groupReadMixed = b;
	}

	public boolean getGroupWrite() {
		return groupWrite;
	}

	public void setGroupWrite(boolean b) {
		groupWrite = b;
	}

	public boolean isGroupWriteMixed() {
		return groupWriteMixed;
	}

	public void setGroupWriteMixed(boolean b) {
		groupWriteMixed = b;
	}

	public boolean getGroupExecute() {
		return groupExecute;
	}

	public void setGroupExecute(boolean b) {
		groupExecute = b;
	}

	public boolean isGroupExecuteMixed() {
		return groupExecuteMixed;
	}

	public void setGroupExecuteMixed(boolean b) {
		groupExecuteMixed = b;
	}

	public boolean getOtherRead() {
		return otherRead;
	}

	public void setOtherRead(boolean b) {
		otherRead = b;
	}

	public boolean isOtherReadMixed() {
		return otherReadMixed;
	}

	public void setOtherReadMixed(boolean b) {
		otherReadMixed = b;
	}

	public boolean getOtherWrite() {
		return otherWrite;
	}

	public void setOtherWrite(boolean b) {
		otherWrite = b;
	}

	public boolean isOtherWriteMixed() {
		return otherWriteMixed;
	}

	public void setOtherWriteMixed(boolean b) {
		otherWriteMixed = b;
	}

	public boolean getOtherExecute() {
		return otherExecute;
	}

	public void setOtherExecute(boolean b) {
		otherExecute = b;
	}

	public boolean isOtherExecuteMixed() {
		return otherExecuteMixed;
	}

	public void setOtherExecuteMixed(boolean b) {
		otherExecuteMixed = b;
	}
}
