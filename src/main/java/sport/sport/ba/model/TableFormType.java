/*
 * Lists three lowercase result values: win, draw and lost.
 */
package sport.sport.ba.model;

public enum TableFormType {
    win, draw, lost;
}
