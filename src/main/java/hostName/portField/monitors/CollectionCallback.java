package hostName.portField.monitors;

import org.bson.Document;

import com.mongodb.client.MongoCollection;

/**
 * 在集合上执行的操作
 */
public interface CollectionCallback<T> {
	T doInCollection(MongoCollection<Document> collection);
}
