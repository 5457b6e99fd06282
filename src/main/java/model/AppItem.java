/*
 * Plain bean for one suggested app, with every field starting null. BaseAppAdapter.bindApp shows
 * name and description, loads iconLink as the icon and opens link on a tap.
 */
package model;

/**
 * One suggested app from the list server.
 */
public class AppItem {

    private String name, link, iconLink, description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
