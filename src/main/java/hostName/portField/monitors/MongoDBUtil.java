/*
 * Hands collections of one configured database to callbacks through a single MongoDB client that
 * is created on first use. The client is reused until close() releases it, and the next access
 * then opens a new one. Credentials are sent only when a user name is set.
 */
package hostName.portField.monitors;

import java.util.Collections;

import org.bson.Document;

import com.google.common.base.Strings;
import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.result.DeleteResult;

/**
 * mongodb工具类
 * 
 */
public class MongoDBUtil {
	private String serverHost;
	private int serverPort;
	private String databaseField;
	private String user;
	private String password;
	/**
	 * Null until the first collection access, and null again after close().
	 */
	private MongoClient client;

	public MongoDBUtil(String host, int port, String database) {
		this(host, port, database, null, null);
	}

	public void close() {
		if (client != null) {
			client.close();
			client = null;
		}
	}

	/**
	 * Returns whatever the callback returns from the named collection.
	 */
	public <T> T query(String collectionName, CollectionCallback<T> action) {
		MongoDatabase db = getConnectedClient().getDatabase(databaseField);
		return action.doInCollection(db.getCollection(collectionName));
	}

	public <T> T execute(String collectionName, CollectionCallback<T> action) {
		MongoDatabase db = getConnectedClient().getDatabase(databaseField);
		MongoCollection<Document> collection = db.getCollection(collectionName);
		return action.doInCollection(collection);
	}

	public MongoCollection getCollection(String collectionName) {
		return getConnectedClient().getDatabase(databaseField).getCollection(collectionName);
	}

	private MongoClient getConnectedClient() {
		// A null or empty user name connects without authentication. Otherwise the configured
		// database is used as the credential's source.
		if (client == null) {
			// 有用户名时带认证连接
			if (Strings.isNullOrEmpty(user)) {
				client = new MongoClient(serverHost, serverPort);
			} else {
				MongoCredential credential = MongoCredential.createCredential(user, databaseField, password.toCharArray());
				client = new MongoClient(new ServerAddress(serverHost, serverPort), Collections.singletonList(credential));
			}
		}
		return client;
	}

	public MongoDBUtil(String host, int port, String database, String userName, String userPassword) {
		serverHost = host;
		serverPort = port;
		databaseField = database;
		user = userName;
		password = userPassword;
	}

	public MongoDBUtil() {
		// Defaults to a local server on MongoDB's standard port with database "test" and no user.
		this("127.0.0.1", 27017, "test");
	}

	public DeleteResult delete(String collectionName) {
		// An empty filter document matches every document, so all of them are removed while the
		// collection itself remains.
		return execute(collectionName, collection -> collection.deleteMany(new Document()));
	}

	public void drop(String collectionName) {
		execute(collectionName, collection -> {
			collection.drop();
			// Returns null because the callback must yield a value.
			return null;
		});
	}
}
