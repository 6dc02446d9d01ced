// Stand-in for the host platform's piece MetaCategory: the kinds of design metadata.
package kd.bos.metadata.dao;

public enum MetaCategory {
    Entity, Form
}
