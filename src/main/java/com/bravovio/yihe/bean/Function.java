/*
 * Holds an id, an integer type and a name, made either through the full constructor or empty and
 * filled by setters.
 */
package com.bravovio.yihe.bean;

public class Function {

    /**
     * A boxed Long, so the id stays null after the no-argument constructor, while type defaults to
     * 0.
     */
    private Long id;
    private int type;
    private String name;

    public Function(Long id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public Function() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
