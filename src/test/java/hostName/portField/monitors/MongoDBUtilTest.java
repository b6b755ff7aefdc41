package hostName.portField.monitors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import mongostub.MongoStub;

class MongoDBUtilTest {

	@Test
	void insertQueryDeleteDrop() throws Exception {
		try (MongoStub server = new MongoStub(0)) {
			MongoDBUtil util = new MongoDBUtil("127.0.0.1", server.getPort(), "seldanex");
			try {
				util.execute("hosts", c -> {
					c.insertOne(new Document("name", "web").append("port", 22));
					c.insertOne(new Document("name", "db").append("port", 2222));
					return null;
				});
				Document db = util.query("hosts", c -> c.find(new Document("name", "db")).first());
				assertEquals(2222, db.getInteger("port"));

				assertEquals(2, util.delete("hosts").getDeletedCount());
				assertEquals(0, util.query("hosts", c -> c.find().into(new ArrayList<>())).size());

				util.execute("hosts", c -> {
					c.insertOne(new Document("name", "web"));
					return null;
				});
				util.drop("hosts");
				List<Document> left = util.query("hosts", c -> c.find().into(new ArrayList<>()));
				assertEquals(0, left.size());
			} finally {
				util.close();
			}
		}
	}
}
