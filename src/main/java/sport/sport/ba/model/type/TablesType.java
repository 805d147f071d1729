/*
 * Three view modes whose constant names are lowercase, exactly as declared here.
 */
package sport.sport.ba.model.type;

public enum TablesType {
    headline,
    tables,
    allLeagues
}
