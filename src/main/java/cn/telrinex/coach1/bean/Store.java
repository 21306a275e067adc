package cn.telrinex.coach1.bean;

/**
 * A store the user logs in at, or a pay type: an id and a name.
 */
public class Store {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
