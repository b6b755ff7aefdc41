package passwordField.wrapped.wrapped;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class VariableTest {

    @Test
    void writtenAndLoadedBackKeepsCounts() throws Exception {
        Variable v = new Variable();
        v.add(new Instance("spam", List.of("buy", "now", "buy")));
        v.add(new Instance("spam", List.of("cheap")));
        v.add(new Instance("ham", List.of("meet", "now")));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        v.write(new DataOutputStream(bytes));
        Variable back = Variable.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        assertEquals(3, back.getAddress());
        assertEquals(Set.of("spam", "ham"), Set.copyOf(back.getCategories()));
        assertEquals(2, back.getDocCount("spam"));
        assertEquals(1, back.getDocCount("ham"));
        assertEquals(4, back.getFeatureCount());
        assertEquals(2, back.getCountIn("buy", "spam"));
        assertEquals(1, back.getCountIn("now", "ham"));
        assertEquals(0, back.getCountIn("cheap", "ham"));
    }

    @Test
    void unknownFeatureCountsZero() {
        Variable v = new Variable();
        v.add(new Instance("spam", List.of("buy")));
        assertEquals(0, v.getCountIn("hello", "spam"));
    }
}
