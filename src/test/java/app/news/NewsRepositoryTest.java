/*
 * Checks that NewsRepository filters news items by the line or stop constraints bound to them. The
 * constraint and item helpers build objects with the plain constructors, then write their private
 * fields by reflection through set, so each item carries exactly the constraints a case needs. ids
 * turns a filtered list into its ids so whole results can be compared in order.
 */
package app.news;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.news.Constraint.ConstraintType;

@RunWith(RobolectricTestRunner.class)
public class NewsRepositoryTest {

    /** A line or stop constraint (its JSON keys are hidden, so its fields are set here). */
    static Constraint constraint(ConstraintType type, int id, String name) throws Exception {
        // The empty JSONObject gives the constructor nothing to read, so only the three fields
        // written below decide what the filter sees.
        Constraint constraint = new Constraint(new JSONObject());
        set(constraint, "type", type);
        set(constraint, "id", id);
        set(constraint, "name", name);
        return constraint;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the object's own class and not its superclasses, so the
        // field must be declared on Constraint or NewsItem itself; a wrong name throws
        // NoSuchFieldException and fails the test.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** A news item bound to the constraints (their JSON keys are hidden, so they are set here). */
    static NewsItem item(int id, Constraint... constraints) throws Exception {
        NewsItem item = new NewsItem(id, "n" + id, "", "", "", new Date(), new Date(), new Date(), "",
                NewsItem.NewsType.news);
        set(item, "constraints", Arrays.asList(constraints));
        return item;
    }

    private static List<Integer> ids(List<NewsItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (NewsItem item : items)
            ids.add(item.getId());
        return ids;
    }

    @Test
    public void itemsAreFilteredByLineOrStopByIdOrName() throws Exception {
        NewsRepository repository = new NewsRepository();
        repository.setItems(Arrays.asList(item(1),
                item(2, constraint(ConstraintType.Line, 7, "7")),
                item(3, constraint(ConstraintType.Station, 7, "Centre")),
                item(4, constraint(ConstraintType.Line, 12, "12"), constraint(ConstraintType.Station, 9, "Depot"))));

        // None with a null id and a null name passes every item, including item 1 that has no
        // constraints, in the order setItems received them.
        assertEquals(Arrays.asList(1, 2, 3, 4), ids(repository.getItems(ConstraintType.None, null, null)));
        assertEquals(Arrays.asList(2), ids(repository.getItems(ConstraintType.Line, 7, null)));
        assertEquals(Arrays.asList(4), ids(repository.getItems(ConstraintType.Line, null, "12")));
        // A station matches by id even when the name differs: id 7 with "x" finds item 3, while
        // item 2, whose constraint also has id 7, is left out because its type is Line.
        assertEquals(Arrays.asList(3), ids(repository.getItems(ConstraintType.Station, 7, "x")));
        // Id or name is enough: no stop has id 1, but the name "Depot" finds item 4.
        assertEquals(Arrays.asList(4), ids(repository.getItems(ConstraintType.Station, 1, "Depot")));
        // Type and value must hold on the same constraint: item 4 has a station named "Depot" with
        // id 9, but its only line is 12, so nothing matches.
        assertEquals(Arrays.asList(), ids(repository.getItems(ConstraintType.Line, 9, "Depot")));
        assertEquals(3, (int) repository.getNewsItem(3).getId());
    }
}
