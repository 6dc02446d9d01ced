// Stand-in for the host platform's piece FormTreeBuilder: the tree of an entity's properties (entities as
// branches, the properties of the matched classes as leaves) that a person picks a field from.
package kd.bos.metadata.treebuilder;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;

public class FormTreeBuilder {

    public static TreeNode buildDynamicPropertyTree(MainEntityType type, PropTreeBuildOption option) {
        Map<String, TreeNode> nodes = new HashMap<>();
        TreeNode root = null;
        for (EntityType entity : type.getAllEntities().values()) {
            if (entity != type && !option.isIncludeChildEntity()) {
                continue;
            }
            TreeNode parent = entity == type ? null : nodes.get(entity.getParent().getName());
            TreeNode node = new TreeNode(parent == null ? null : parent.getId(), entity.getName(), entity.getDisplayName().toString());
            nodes.put(entity.getName(), node);
            if (parent == null) {
                root = node;
            } else {
                parent.getChildren().add(node);
            }
            for (IDataEntityProperty property : entity.getProperties()) {
                boolean pk = property == entity.getPrimaryKey();
                if (!(property instanceof DynamicCollectionProperty) && (!pk || option.isIncludePKField())
                        && option.getMatchedClassTypes().stream().anyMatch(c -> c.isInstance(property))) {
                    node.getChildren().add(new TreeNode(node.getId(), property.getName(), property.getDisplayName().toString()));
                }
            }
        }
        return root;
    }
}
