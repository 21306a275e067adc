package cn.telrinex.coach1.ui;

/**
 * A trip in the schedule screens' spinner: its id, shown by its name.
 */
public class LineItem {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
