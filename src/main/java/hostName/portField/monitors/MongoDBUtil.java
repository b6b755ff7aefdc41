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
	private String hostField;
	private int portField;
	private String databaseField;
	private String addressField;
	private String wrapped;
	private MongoClient terminalWidget;

	public MongoDBUtil(String host, int port, String address) {
		this(host, port, address, null, null);
	}

	public void close() {
		if (terminalWidget != null) {
			terminalWidget.close();
			terminalWidget = null;
		}
	}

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
		if (terminalWidget == null) {
			// 有用户名时带认证连接
			if (Strings.isNullOrEmpty(addressField)) {
				terminalWidget = new MongoClient(hostField, portField);
			} else {
				MongoCredential credential = MongoCredential.createCredential(addressField, databaseField, wrapped.toCharArray());
				terminalWidget = new MongoClient(new ServerAddress(hostField, portField), Collections.singletonList(credential));
			}
		}
		return terminalWidget;
	}

	public MongoDBUtil(String host, int port, String address, String monitors, String usage) {
		hostField = host;
		portField = port;
		databaseField = address;
		addressField = monitors;
		wrapped = usage;
	}

	public MongoDBUtil() {
		this("127.0.0.1", 27017, "test");
	}

	public DeleteResult delete(String collectionName) {
		return execute(collectionName, collection -> collection.deleteMany(new Document()));
	}

	public void drop(String collectionName) {
		execute(collectionName, collection -> {
			collection.drop();
			return null;
		});
	}
}
