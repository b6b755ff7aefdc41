package hostName.portField.monitors;

import unnamed.DeleteResult;
import unnamed.MongoClient;
import unnamed.MongoCollection;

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
		throw new Error("Unresolved compilation problems: \n\tThe import com.mongodb cannot be resolved\n\tThe import com.mongodb cannot be resolved\n\tThe import com.mongodb cannot be resolved\n\tThe import com.mongodb cannot be resolved\n\tThe import com.mongodb cannot be resolved\n\tThe import com.mongodb cannot be resolved\n\tThe import org.apache.logging cannot be resolved\n\tThe import org.bson cannot be resolved\n\tMongoClient cannot be resolved to a type\n\tDeleteResult cannot be resolved to a type\n\tType mismatch: cannot convert from Object to DeleteResult\n\tThis lambda expression refers to the missing type MongoCollection\n\tDocument cannot be resolved to a type\n\tThis lambda expression refers to the missing type MongoCollection\n\tMongoDatabase cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tThe method getConnectedClient() from the type MongoDBUtil refers to the missing type MongoClient\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tThe method getConnectedClient() from the type MongoDBUtil refers to the missing type MongoClient\n\tMongoDatabase cannot be resolved to a type\n\tMongoCollection cannot be resolved to a type\n\tDocument cannot be resolved to a type\n\tMongoCollection cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tThe method getConnectedClient() from the type MongoDBUtil refers to the missing type MongoClient\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tStrings cannot be resolved\n\tMongoClient cannot be resolved to a type\n\tMongoCredential cannot be resolved to a type\n\tMongoCredential cannot be resolved\n\tMongoClient cannot be resolved to a type\n\tServerAddress cannot be resolved to a type\n");
	}

	public void close() {
		throw new Error("Unresolved compilation problems: \n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n");
	}

	public <T> T query(String collectionName, CollectionCallback<T> action) {
		throw new Error("Unresolved compilation problems: \n\tMongoDatabase cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tThe method getConnectedClient() from the type MongoDBUtil refers to the missing type MongoClient\n\tMongoClient cannot be resolved to a type\n");
	}

	public <T> T execute(String collectionName, CollectionCallback<T> action) {
		throw new Error("Unresolved compilation problems: \n\tMongoClient cannot be resolved to a type\n\tThe method getConnectedClient() from the type MongoDBUtil refers to the missing type MongoClient\n\tMongoDatabase cannot be resolved to a type\n\tMongoCollection cannot be resolved to a type\n\tDocument cannot be resolved to a type\n");
	}

	public MongoCollection getCollection(String collectionName) {
		throw new Error("Unresolved compilation problems: \n\tMongoCollection cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tThe method getConnectedClient() from the type MongoDBUtil refers to the missing type MongoClient\n\tMongoClient cannot be resolved to a type\n");
	}

	private MongoClient getConnectedClient() {
		throw new Error("Unresolved compilation problems: \n\tMongoClient cannot be resolved to a type\n\tStrings cannot be resolved\n\tMongoClient cannot be resolved to a type\n\tMongoCredential cannot be resolved to a type\n\tMongoCredential cannot be resolved\n\tMongoClient cannot be resolved to a type\n\tServerAddress cannot be resolved to a type\n");
	}

	public MongoDBUtil(String host, int port, String address, String monitors, String usage) {
		throw new Error("Unresolved compilation problems: \n\tThe import com.mongodb cannot be resolved\n\tThe import com.mongodb cannot be resolved\n\tThe import com.mongodb cannot be resolved\n\tThe import com.mongodb cannot be resolved\n\tThe import com.mongodb cannot be resolved\n\tThe import com.mongodb cannot be resolved\n\tThe import org.apache.logging cannot be resolved\n\tThe import org.bson cannot be resolved\n\tMongoClient cannot be resolved to a type\n\tDeleteResult cannot be resolved to a type\n\tType mismatch: cannot convert from Object to DeleteResult\n\tThis lambda expression refers to the missing type MongoCollection\n\tDocument cannot be resolved to a type\n\tThis lambda expression refers to the missing type MongoCollection\n\tMongoDatabase cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tThe method getConnectedClient() from the type MongoDBUtil refers to the missing type MongoClient\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tThe method getConnectedClient() from the type MongoDBUtil refers to the missing type MongoClient\n\tMongoDatabase cannot be resolved to a type\n\tMongoCollection cannot be resolved to a type\n\tDocument cannot be resolved to a type\n\tMongoCollection cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tThe method getConnectedClient() from the type MongoDBUtil refers to the missing type MongoClient\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tStrings cannot be resolved\n\tMongoClient cannot be resolved to a type\n\tMongoCredential cannot be resolved to a type\n\tMongoCredential cannot be resolved\n\tMongoClient cannot be resolved to a type\n\tServerAddress cannot be resolved to a type\n");
	}

	public MongoDBUtil() {
		throw new Error("Unresolved compilation problems: \n\tThe import com.mongodb cannot be resolved\n\tThe import com.mongodb cannot be resolved\n\tThe import com.mongodb cannot be resolved\n\tThe import com.mongodb cannot be resolved\n\tThe import com.mongodb cannot be resolved\n\tThe import com.mongodb cannot be resolved\n\tThe import org.apache.logging cannot be resolved\n\tThe import org.bson cannot be resolved\n\tMongoClient cannot be resolved to a type\n\tDeleteResult cannot be resolved to a type\n\tType mismatch: cannot convert from Object to DeleteResult\n\tThis lambda expression refers to the missing type MongoCollection\n\tDocument cannot be resolved to a type\n\tThis lambda expression refers to the missing type MongoCollection\n\tMongoDatabase cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tThe method getConnectedClient() from the type MongoDBUtil refers to the missing type MongoClient\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tThe method getConnectedClient() from the type MongoDBUtil refers to the missing type MongoClient\n\tMongoDatabase cannot be resolved to a type\n\tMongoCollection cannot be resolved to a type\n\tDocument cannot be resolved to a type\n\tMongoCollection cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tThe method getConnectedClient() from the type MongoDBUtil refers to the missing type MongoClient\n\tMongoClient cannot be resolved to a type\n\tMongoClient cannot be resolved to a type\n\tStrings cannot be resolved\n\tMongoClient cannot be resolved to a type\n\tMongoCredential cannot be resolved to a type\n\tMongoCredential cannot be resolved\n\tMongoClient cannot be resolved to a type\n\tServerAddress cannot be resolved to a type\n");
	}

	public DeleteResult delete(String collectionName) {
		throw new Error("Unresolved compilation problems: \n\tDeleteResult cannot be resolved to a type\n\tType mismatch: cannot convert from Object to DeleteResult\n\tThis lambda expression refers to the missing type MongoCollection\n\tDocument cannot be resolved to a type\n");
	}

	public void drop(String collectionName) {
		throw new Error("Unresolved compilation problem: \n\tThis lambda expression refers to the missing type MongoCollection\n");
	}
}
