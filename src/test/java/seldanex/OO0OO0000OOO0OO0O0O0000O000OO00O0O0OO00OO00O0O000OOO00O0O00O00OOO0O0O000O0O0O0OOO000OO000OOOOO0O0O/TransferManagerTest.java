package seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seldanex.ConnectConfig;

class TransferManagerTest {
	@TempDir
	Path tmp;

	static ConnectConfig config(String id) {
		ConnectConfig c = new ConnectConfig();
		c.setId(id);
		return c;
	}

	@Test
	void sameRemoteFileKeepsItsNumberOthersCountOn() {
		TransferManager m = new TransferManager();
		ConnectConfig a = config("a");
		assertEquals(0, m.nextFileNum("x.txt", "/1/x.txt", a));
		m.recordFile("x.txt", "/1/x.txt", a, 0);
		assertEquals(0, m.nextFileNum("x.txt", "/1/x.txt", a));
		assertEquals(1, m.nextFileNum("x.txt", "/2/x.txt", a));
		m.recordFile("x.txt", "/2/x.txt", a, 1);
		// 同一路径, 另一个连接
		assertEquals(2, m.nextFileNum("x.txt", "/1/x.txt", config("b")));
		assertEquals(0, m.nextFileNum("y.txt", "/1/y.txt", a));
	}

	@Test
	void panelSeesAddedTasksAndUploadsStartHere() {
		TransferManager m = new TransferManager();
		List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
		m.addPanel(event -> events.add(event.getType()));
		TransTask download = new TransTask(null, config("a"), "/", "/tmp", "/x", "/tmp/x", true);
		m.addTask(download);
		assertEquals(TransTask.STATE_WAITING, download.getState());
		assertEquals(List.of(TransEvent.EVENT_ADD), events);
		TransTask upload = new TransTask(null, config("a"), "/tmp", "/", "/tmp/x", "/x", false);
		m.addTask(upload);
		assertNotEquals(TransTask.STATE_WAITING, upload.getState());
		assertTrue(events.size() >= 3 && events.get(1) == TransEvent.EVENT_ADD);
	}

	@Test
	void editedFileIsUploadedOnlyAfterDownloadAndChange() throws Exception {
		TransferManager m = new TransferManager();
		List<TransEvent> events = Collections.synchronizedList(new ArrayList<TransEvent>());
		m.addPanel(events::add);
		File local = tmp.resolve("srv_x.txt").toFile();
		TransTask download = new TransTask(null, config("a"), "/", tmp.toString(), "/x.txt", local.getPath(), true);
		m.addTask(download);
		TransTask upload = new TransTask(null, config("a"), tmp.toString(), "/", local.getPath(), "/x.txt", false);
		m.register(local.getPath(), upload);

		// 下载中文件在变: 不上传
		m.checkUploads();
		Files.writeString(local.toPath(), "part");
		m.checkUploads();
		assertEquals(TransTask.STATE_WAITING, upload.getState());
		download.state = TransTask.STATE_DONE;
		m.checkUploads();
		assertEquals(TransTask.STATE_WAITING, upload.getState());

		local.setLastModified(local.lastModified() + 5000);
		m.checkUploads();
		assertNotEquals(TransTask.STATE_WAITING, upload.getState());
		assertTrue(new ArrayList<TransEvent>(events).stream().anyMatch(e -> e.getTask() == upload && e.getType() == TransEvent.EVENT_ADD));
	}
}
