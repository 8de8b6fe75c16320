/*
 * Declares an empty public class in the database package, with no members.
 */
package photo.grid.lib.database;

public class DataAdapter
{
}
