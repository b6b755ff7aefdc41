package seldanex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.jcraft.jsch.JSch;
import com.jediterm.ssh.jsch.JSchTtyConnector;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.FtpClient;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransEvent;
import seldanex.OO0OO0000OOO0OO0O0O0000O000OO00O0O0OO00OO00O0O000OOO00O0O00O00OOO0O0O000O0O0O0OOO000OO000OOOOO0O0O.TransTask;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.FilePermission;
import seldanex.ui.OOO0OOOOO00O0OO00O000OOOO0OO00OOO00000OO0000000OOOOOO00O0OOO00O0O00O0OOOOOO0OOO0O000OOOO0000OO0O000O.FtpUI;
import seldanex.ui.CustomButtons.files.FileTableCellEditor;
import seldanex.ui.CustomButtons.files.FileTableModel;
import seldanex.ui.ftp.tree.FtpFileTree;
import seldanex.ui.VDir;
import seldanex.ui.VFile;

/**
 * FtpClient and TransTask against an in-test SFTP server on 127.0.0.1.
 */
class FtpClientTest {
	@TempDir
	static Path tmp;
	static Path root;
	static SshServer server;
	static FtpClient client;

	@BeforeAll
	static void start() throws Exception {
		root = Files.createDirectories(tmp.resolve("root"));
		server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(0);
		SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(tmp.resolve("hostkey"));
		server.setKeyPairProvider(keys);
		server.setPasswordAuthenticator((user, password, session) -> "u".equals(user) && "pw".equals(password));
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		server.setFileSystemFactory(new VirtualFileSystemFactory(root));
		server.start();
		// the server's key is known, as after the user accepted it in the terminal
		JSchTtyConnector.KNOWN_HOSTS.setKnownHosts(new ByteArrayInputStream(("[127.0.0.1]:" + server.getPort() + " "
				+ PublicKeyEntry.toString(keys.loadKeys(null).iterator().next().getPublic()) + "\n").getBytes()));
		ConnectConfig config = new ConnectConfig();
		config.setHost("127.0.0.1");
		config.setPort(server.getPort());
		config.setUserName("u");
		config.setPassword(DesUtil.encrypt("pw"));
		config.setAuthType(ConnectConfig.AUTH_PASSWORD);
		client = new FtpClient(config, null, FtpClient.TYPE_TRANS);
		client.ensureConnected();
	}

	@AfterAll
	static void stop() throws Exception {
		client.disconnect();
		server.stop(true);
	}

	/** Runs a task and waits until it has finished or failed. */
	static List<Integer> run(TransTask task) throws Exception {
		List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
		CountDownLatch done = new CountDownLatch(1);
		task.addListener(event -> {
			events.add(event.getType());
			if (task.getState() == TransTask.STATE_DONE || task.getState() == TransTask.STATE_ERROR)
				done.countDown();
		});
		task.start();
		assertTrue(done.await(30, TimeUnit.SECONDS));
		return events;
	}

	@Test
	void uploadThenDownloadGivesSameBytes() throws Exception {
		byte[] data = new byte[300000];
		new java.util.Random(7).nextBytes(data);
		Path src = Files.write(tmp.resolve("up.bin"), data);
		Path dst = tmp.resolve("down.bin");
		TransTask up = new TransTask(client, null, tmp.toString(), "/", src.toString(), "/up.bin", false);
		List<Integer> events = run(up);
		assertEquals(TransTask.STATE_DONE, up.getState());
		assertTrue(events.contains(TransEvent.FINISHED));
		assertEquals(data.length, up.getTransferred());
		TransTask down = new TransTask(client, null, "/", tmp.toString(), "/up.bin", dst.toString(), true);
		run(down);
		assertEquals(TransTask.STATE_DONE, down.getState());
		assertEquals(100, down.getPercent());
		assertArrayEquals(data, Files.readAllBytes(dst));
	}

	@Test
	void transferToMissingFolderFails() throws Exception {
		Path src = Files.write(tmp.resolve("lost.txt"), "x".getBytes());
		TransTask up = new TransTask(client, null, tmp.toString(), "/nowhere", src.toString(), "/nowhere/lost.txt", false);
		List<Integer> events = run(up);
		assertEquals(TransTask.STATE_ERROR, up.getState());
		assertFalse(events.contains(TransEvent.FINISHED));
		// the channel went back to the pool: another transfer still runs
		TransTask again = new TransTask(client, null, tmp.toString(), "/", src.toString(), "/lost.txt", false);
		run(again);
		assertEquals(TransTask.STATE_DONE, again.getState());
	}

	static List<String> names(VDir dir) {
		List<String> names = new ArrayList<String>();
		for (VDir d : dir.getSubDirList())
			names.add(d.getName() + "/");
		for (VFile f : dir.getSubFileList())
			names.add(f.getName());
		return names;
	}

	@Test
	void renameAndDeleteChangeTheListing() throws Exception {
		client.mkdir2("/ren");
		Files.write(root.resolve("ren/a.txt"), "a".getBytes());
		client.rename2("/ren/a.txt", "/ren/b.txt");
		assertEquals(List.of("b.txt"), names(client.listDir("/ren")));
		client.mkdir2("/ren/sub");
		client.removeFile("/ren/b.txt");
		assertEquals(List.of("sub/"), names(client.listDir("/ren")));
		client.removeDir("/ren/sub");
		assertEquals(List.of(), names(client.listDir("/ren")));
	}

	@Test
	void fileRenamedInTheNameEditorIsRenamedOnTheServer() throws Exception {
		client.mkdir2("/edit");
		Files.write(root.resolve("edit/a.txt"), "a".getBytes());
		VFile file = client.listDir("/edit").getSubFileList().get(0);
		FileTableCellEditor editor = new FileTableCellEditor();
		JTextField field = nameEditorOn(file, editor);
		SwingUtilities.invokeAndWait(() -> {
			field.setText("b.txt");
			editor.getCellEditorValue();
		});
		for (int i = 0; i < 50 && !Files.exists(root.resolve("edit/b.txt")); i++)
			Thread.sleep(100);
		assertEquals(List.of("b.txt"), names(client.listDir("/edit")));
	}

	@Test
	void failedRenameInTheNameEditorIsReported() throws Exception {
		client.mkdir2("/clash");
		Files.write(root.resolve("clash/a.txt"), "a".getBytes());
		Files.write(root.resolve("clash/b.txt"), "b".getBytes());
		VFile file = client.listDir("/clash").getSubFileList().get(0);
		FileTableCellEditor editor = new FileTableCellEditor();
		JTextField field = nameEditorOn(file, editor);
		List<Window> before = List.of(Window.getWindows());
		SwingUtilities.invokeAndWait(() -> {
			field.setText("b.txt");
			editor.getCellEditorValue();
		});
		JDialog dialog = null;
		for (int i = 0; i < 50 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !before.contains(w))
					dialog = (JDialog) w;
		}
		assertNotNull(dialog);
		JDialog shown = dialog;
		SwingUtilities.invokeAndWait(() -> shown.dispose());
		assertEquals(List.of("a.txt", "b.txt"), names(client.listDir("/clash")));
	}

	@Test
	void newRemoteFileLeavesLocalFileOfSameName() throws Exception {
		client.mkdir2("/mk");
		Path local = Paths.get("new-remote.txt");
		Path downloaded = Files.createDirectories(Paths.get(AppConfig.downloadDir)).resolve("new-remote.txt");
		Files.write(local, "keep".getBytes());
		Files.write(downloaded, "keep".getBytes());
		try {
			FtpUI[] ui = new FtpUI[1];
			SwingUtilities.invokeAndWait(() -> ui[0] = new FtpUI());
			java.lang.reflect.Field f = FtpUI.class.getDeclaredField("ftpClient");
			f.setAccessible(true);
			f.set(ui[0], client);
			ui[0].getFileTree().setFtpClient(client);
			ui[0].getFileTree().selectPath("/mk", false, false);
			ui[0].createFile("/mk", "new-remote.txt");
			assertTrue(Files.exists(root.resolve("mk/new-remote.txt")));
			assertEquals("keep", new String(Files.readAllBytes(local)));
			assertEquals("keep", new String(Files.readAllBytes(downloaded)));
		} finally {
			Files.deleteIfExists(local);
			Files.deleteIfExists(downloaded);
		}
	}

	@Test
	void renamedFolderLeavesNoEntriesUnderTheOldPath() throws Exception {
		client.mkdir2("/tree");
		client.mkdir2("/tree/d");
		Files.write(root.resolve("tree/d/f.txt"), "f".getBytes());
		FtpFileTree tree = new FtpFileTree(false, new FileTableModel(false));
		tree.setFtpClient(client);
		tree.selectPath("/tree/d", false, false);
		assertNotNull(tree.getFile("/tree/d/f.txt"));
		client.rename2("/tree/d", "/tree/e");
		tree.renameEntry("/tree/d", "/tree/e", "e");
		assertNull(tree.getFile("/tree/d/f.txt"));
		assertNotNull(tree.getDir("/tree/e"));
	}

	@Test
	void renameOntoExistingNameIsRefused() throws Exception {
		client.mkdir2("/keep");
		Files.write(root.resolve("keep/x"), "x".getBytes());
		Files.write(root.resolve("keep/y"), "y".getBytes());
		Exception e = null;
		try {
			client.rename2("/keep/x", "/keep/y");
		} catch (Exception ex) {
			e = ex;
		}
		assertNotNull(e);
		assertEquals("y", new String(Files.readAllBytes(root.resolve("keep/y"))));
	}

	@Test
	void linksAreListedByTheirTarget() throws Exception {
		Path dir = Files.createDirectories(root.resolve("links/real"));
		Files.write(dir.resolve("f"), "12345".getBytes());
		Files.createSymbolicLink(root.resolve("links/todir"), Paths.get("real"));
		Files.createSymbolicLink(root.resolve("links/tofile"), Paths.get("real/f"));
		Files.createSymbolicLink(root.resolve("links/broken"), Paths.get("gone"));
		VDir listing = client.listDir("/links");
		assertEquals(List.of("real/", "todir/", "tofile"), names(listing));
		VFile tofile = listing.getSubFileList().get(0);
		assertEquals(5, tofile.getSize());
	}

	@Test
	void permissionsSetThroughFilePermissionReadBack() throws Exception {
		Path f = Files.write(root.resolve("perm.sh"), "#!/bin/sh".getBytes());
		client.chmod2(0644, "/perm.sh");
		FilePermission p = new FilePermission(client.statFile("/perm.sh").getPermissions());
		assertTrue(p.getOwnerWrite());
		assertFalse(p.getGroupWrite());
		p.setOwnerExecute(true);
		p.setOtherRead(false);
		client.chmod2(p.getPermissions(), "/perm.sh");
		assertEquals(0740, client.statFile("/perm.sh").getPermissions() & 0777);
		assertEquals("rwxr-----", java.nio.file.attribute.PosixFilePermissions.toString(Files.getPosixFilePermissions(f)));
	}

	@Test
	void transferClientWorksAgainAfterItsSessionDropped() throws Exception {
		FtpClient other = new FtpClient(client.getConnectConfig(), null, FtpClient.TYPE_TRANS);
		other.ensureConnected();
		try {
			Files.write(root.resolve("again.txt"), "a".getBytes());
			other.getSession().disconnect();
			assertTrue(other.exists("/again.txt"));
		} finally {
			other.disconnect();
		}
	}

	@Test
	void transferSessionRefusesAHostKeyNotAcceptedBefore() throws Exception {
		// the program's setting; some other tests turn the check off for the whole JVM
		JSch.setConfig("StrictHostKeyChecking", "ask");
		ConnectConfig config = new ConnectConfig();
		config.setHost("localhost");
		config.setPort(server.getPort());
		config.setUserName("u");
		config.setPassword(DesUtil.encrypt("pw"));
		Exception e = assertThrows(Exception.class, new FtpClient(config, null, FtpClient.TYPE_TRANS)::ensureConnected);
		assertTrue(e.getMessage().contains("HostKey"), e.getMessage());
	}

	/** The name editor on file, shown in a frame once it has the focus, as in the file table. */
	JTextField nameEditorOn(VFile file, FileTableCellEditor editor) throws Exception {
		JTextField[] field = new JTextField[1];
		SwingUtilities.invokeAndWait(() -> {
			FtpUI ui = new FtpUI();
			ui.setTransferClient(client);
			editor.setFtpUI(ui);
			editor.setFileTree(new FtpFileTree(false, new FileTableModel(false)));
			field[0] = (JTextField) editor.getTableCellEditorComponent(new JTable(), file, true, 0, 0);
			JFrame frame = new JFrame();
			frame.add(field[0]);
			frame.pack();
			frame.setVisible(true);
		});
		for (int i = 0; i < 50 && !field[0].isFocusOwner(); i++)
			Thread.sleep(100);
		return field[0];
	}
}
