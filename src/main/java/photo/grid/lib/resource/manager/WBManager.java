package photo.grid.lib.resource.manager;

import photo.grid.lib.resource.WBRes;

/**
 * A list of resources, looked up by position or by name.
 */
public interface WBManager {

    int getCount();

    WBRes getRes(int pos);

    WBRes getRes(String name);

    boolean isRes(String name);
}
