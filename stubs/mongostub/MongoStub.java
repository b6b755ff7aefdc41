package mongostub;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.bson.BsonArray;
import org.bson.BsonBinaryWriter;
import org.bson.BsonBoolean;
import org.bson.BsonDocument;
import org.bson.BsonInt32;
import org.bson.BsonInt64;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.bson.RawBsonDocument;
import org.bson.codecs.BsonDocumentCodec;
import org.bson.codecs.EncoderContext;
import org.bson.io.BasicOutputBuffer;

/**
 * Stand-in for a MongoDB server, which can't be had here. It listens on loopback and speaks the wire
 * protocol of mongo-java-driver 3.12 (OP_QUERY for the handshake, OP_MSG for later commands),
 * answering isMaster, buildInfo, insert, find (top-level equality filter), delete, drop; documents are kept in
 * memory per database.collection. It has no users: a sign-in (saslStart) is refused like any other
 * command it doesn't know. Run: java mongostub.MongoStub [port] (default 27017).
 */
public class MongoStub implements Closeable {
	private static final int OP_REPLY = 1, OP_QUERY = 2004, OP_MSG = 2013;

	private final Map<String, List<BsonDocument>> collections = new HashMap<>();
	private final AtomicInteger ids = new AtomicInteger();
	private final ServerSocket server;

	public MongoStub(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					daemon(() -> serve(s));
				}
			} catch (IOException e) {
				// closed
			}
		});
	}

	public static void main(String[] args) throws Exception {
		MongoStub stub = new MongoStub(args.length > 0 ? Integer.parseInt(args[0]) : 27017);
		System.out.println("mongostub listening on 127.0.0.1:" + stub.getPort());
		Thread.currentThread().join();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "mongostub");
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket s) {
		int connectionId = ids.incrementAndGet();
		try (s; DataInputStream in = new DataInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
			while (true) {
				byte[] msg = new byte[Integer.reverseBytes(in.readInt()) - 4];
				in.readFully(msg);
				ByteBuffer b = ByteBuffer.wrap(msg).order(ByteOrder.LITTLE_ENDIAN);
				int requestId = b.getInt();
				b.getInt();
				int opCode = b.getInt();
				b.getInt(); // flags
				BsonDocument cmd;
				String db;
				if (opCode == OP_QUERY) {
					String ns = cstring(b);
					db = ns.substring(0, ns.indexOf('.'));
					b.getInt(); // numberToSkip
					b.getInt(); // numberToReturn
					cmd = document(b);
				} else if (opCode == OP_MSG) {
					// section 0: the command; section 1: a named sequence of documents (e.g. insert's "documents")
					cmd = new BsonDocument();
					BsonDocument sequences = new BsonDocument();
					while (b.hasRemaining()) {
						if (b.get() == 0) {
							cmd.putAll(document(b));
							continue;
						}
						int end = b.position() + b.getInt();
						BsonArray docs = new BsonArray();
						sequences.put(cstring(b), docs);
						while (b.position() < end) {
							docs.add(document(b));
						}
					}
					cmd.putAll(sequences);
					db = cmd.getString("$db").getValue();
				} else {
					return; // an operation this stand-in doesn't speak
				}
				byte[] reply = bytes(command(db, cmd, connectionId));
				ByteBuffer r = ByteBuffer.allocate(16 + (opCode == OP_QUERY ? 20 : 5) + reply.length).order(ByteOrder.LITTLE_ENDIAN);
				r.putInt(r.capacity()).putInt(ids.incrementAndGet()).putInt(requestId).putInt(opCode == OP_QUERY ? OP_REPLY : OP_MSG);
				if (opCode == OP_QUERY) {
					r.putInt(0).putLong(0).putInt(0).putInt(1);
				} else {
					r.putInt(0).put((byte) 0);
				}
				out.write(r.put(reply).array());
				out.flush();
			}
		} catch (IOException e) {
			// client went away
		}
	}

	private BsonDocument command(String db, BsonDocument cmd, int connectionId) {
		String name = cmd.getFirstKey();
		BsonDocument reply = new BsonDocument();
		synchronized (collections) {
			switch (name.toLowerCase()) {
				case "ismaster":
					reply.append("ismaster", BsonBoolean.TRUE).append("minWireVersion", new BsonInt32(0))
						.append("maxWireVersion", new BsonInt32(6)).append("maxBsonObjectSize", new BsonInt32(16 << 20))
						.append("maxMessageSizeBytes", new BsonInt32(48 << 20)).append("maxWriteBatchSize", new BsonInt32(100000))
						.append("connectionId", new BsonInt32(connectionId));
					break;
				case "buildinfo":
					reply.append("version", new BsonString("3.6.0")).append("versionArray",
						new BsonArray(List.of(new BsonInt32(3), new BsonInt32(6), new BsonInt32(0))));
					break;
				case "insert":
					List<BsonDocument> docs = collection(db, cmd.getString(name).getValue());
					for (BsonValue d : cmd.getArray("documents")) {
						docs.add(d.asDocument());
					}
					reply.append("n", new BsonInt32(cmd.getArray("documents").size()));
					break;
				case "find":
					String coll = cmd.getString(name).getValue();
					BsonArray found = new BsonArray();
					int limit = Math.abs(cmd.getNumber("limit", new BsonInt32(0)).intValue());
					for (BsonDocument d : collection(db, coll)) {
						if (matches(d, cmd.getDocument("filter", new BsonDocument())) && (limit == 0 || found.size() < limit)) {
							found.add(d);
						}
					}
					reply.append("cursor", new BsonDocument("id", new BsonInt64(0)).append("ns", new BsonString(db + "." + coll))
						.append("firstBatch", found));
					break;
				case "delete":
					int n = 0;
					List<BsonDocument> from = collection(db, cmd.getString(name).getValue());
					for (BsonValue d : cmd.getArray("deletes")) {
						BsonDocument q = d.asDocument().getDocument("q");
						boolean one = d.asDocument().getNumber("limit").intValue() == 1;
						for (int i = 0; i < from.size(); i++) {
							if (matches(from.get(i), q)) {
								from.remove(i--);
								n++;
								if (one) {
									break;
								}
							}
						}
					}
					reply.append("n", new BsonInt32(n));
					break;
				case "drop":
					collections.remove(db + "." + cmd.getString(name).getValue());
					break;
				default:
					return reply.append("ok", new BsonInt32(0)).append("errmsg", new BsonString("no such command: '" + name + "'"))
						.append("code", new BsonInt32(59));
			}
		}
		return reply.append("ok", new BsonInt32(1));
	}

	private List<BsonDocument> collection(String db, String name) {
		return collections.computeIfAbsent(db + "." + name, k -> new ArrayList<>());
	}

	private static boolean matches(BsonDocument doc, BsonDocument filter) {
		for (String key : filter.keySet()) {
			if (!filter.get(key).equals(doc.get(key))) {
				return false;
			}
		}
		return true;
	}

	private static String cstring(ByteBuffer b) {
		int start = b.position();
		while (b.get() != 0) {
			// up to the terminating zero
		}
		return new String(b.array(), start, b.position() - start - 1, StandardCharsets.UTF_8);
	}

	private static BsonDocument document(ByteBuffer b) {
		int size = b.getInt(b.position());
		BsonDocument d = new RawBsonDocument(b.array(), b.position(), size).decode(new BsonDocumentCodec());
		b.position(b.position() + size);
		return d;
	}

	private static byte[] bytes(BsonDocument d) {
		BasicOutputBuffer buf = new BasicOutputBuffer();
		new BsonDocumentCodec().encode(new BsonBinaryWriter(buf), d, EncoderContext.builder().build());
		return buf.toByteArray();
	}
}
