/*
 * The sync status of an entity's data in the AI search index.
 */
package kd.bos.ais.model;

public enum SynStatusEnum {
    DONE
}
