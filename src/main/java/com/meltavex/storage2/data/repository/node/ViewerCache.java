/*
 * Keeps node listings in memory: for each parent id, a map from page number to that page's nodes,
 * plus two flat lists of nodes shared by the user and shared to the user. store() writes one page
 * at a time. getItems() and getCache() join all pages of a parent into one list. getItem(),
 * addNode() and deleteNode() search across every page of that parent. The shared lists are
 * replaced in place by their add methods and handed out as the same list instances, so readers see
 * later changes. None of the maps or lists are synchronized.
 */
package com.meltavex.storage2.data.repository.node;

import android.support.annotation.NonNull;

import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ViewerCache {
    /**
     * Parent id maps to page number, which maps to the nodes on that page. A parent with no entry
     * means nothing is cached for it.
     */
    Map<String, Map<Integer, List<NodeEntity>>> directories = new HashMap<>();
    List<NodeEntity> sharedByMeNodes;
    List<NodeEntity> sharedToMeNodes;

    public ViewerCache() {
        sharedByMeNodes = new ArrayList<>();
        sharedToMeNodes = new ArrayList<>();
    }

    public void store(@NonNull String parentId,
                      @NonNull NodeRepository.Pagination pagination,
                      @NonNull List<NodeEntity> nodes) {

        // A page stored again under the same page number replaces the earlier list for that page.
        // The list is kept by reference, not copied.
        if(directories.containsKey(parentId) ) {
            // directory found in cache
            directories.get(parentId).put(pagination.getCurrentPage(), nodes);
        } else {
            // directory not in the cache. Store it.
            Map<Integer, List<NodeEntity>> pageNodeMap = new HashMap<>();
            pageNodeMap.put(pagination.getCurrentPage(), nodes);
            directories.put(parentId, pageNodeMap);
        }
    }

    public Single<List<NodeEntity>> getCache(@NonNull String parentId) {
        // Deferred so the pages are joined at subscription time, not when the Single is built. A
        // later store() is therefore seen by a later subscriber.
        return Single.defer(() -> Single.just(getItems(parentId)));
    }

    /**
     * Joins the pages in the HashMap's iteration order into a new list. For example, pages holding
     * 2 and 3 nodes give 5 items. An unknown parent gives an empty list, never null.
     */
    public List<NodeEntity> getItems(@NonNull String parentId) {
        if (directories.containsKey(parentId)) {
            Map<Integer, List<NodeEntity>> pageNodeMap = directories.get(parentId);
            List<NodeEntity> items = new ArrayList<>();
            for (Map.Entry<Integer, List<NodeEntity>> entry : pageNodeMap.entrySet()) {
                items.addAll(entry.getValue());
            }
            return items;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Logs the id at error level on every call.
     */
    public NodeEntity getItem(@NonNull String parentId, @NonNull String  id) {
        Timber.e("id ="+id);
        // Returns null for a null or empty id, and also when no node of this parent matches. Ids
        // are compared ignoring case.
        if (id == null || id.length() ==0) {
            return null;
        }
        List<NodeEntity> items = this.getItems(parentId);
        NodeEntity retItem = null;
        if (items != null && items.size()>0) {
            for(NodeEntity nodeEntity: items) {
                if (nodeEntity.getId().equalsIgnoreCase(id)) {
                    return nodeEntity;
                }
            }
        }
        return retItem;
    }

    /**
     * Drops every page of the parent. The next getItems() for it returns an empty list until
     * store() or addNode() is called again.
     */
    public void clear(@NonNull String parentId) {
        if (directories.containsKey(parentId)) {
            directories.remove(parentId);
        }
    }

    /**
     * Replaces the contents of the list but keeps the same list instance.
     */
    public void addSharedByMeNodes(List<NodeEntity> nodes) {
        sharedByMeNodes.clear();
        sharedByMeNodes.addAll(nodes);
    }

    public Single<List<NodeEntity>> getSharedByMeNodes() {
        // Emits the live list itself, so a later clear or add changes what an earlier subscriber
        // holds.
        return Single.defer(() -> Single.just(sharedByMeNodes));
    }

    public void clearSharedByMeNodes() {
        sharedByMeNodes.clear();
    }



    public void addSharedToMeNodes(List<NodeEntity> nodes) {
        sharedToMeNodes.clear();
        sharedToMeNodes.addAll(nodes);
    }
    public Single<List<NodeEntity>> getSharedToMeNodes() {
        return Single.defer(() -> Single.just(sharedToMeNodes));
    }
    public List<NodeEntity> getSharedToMeEntities() {
        return sharedToMeNodes;
    }
    public void clearSharedToMeNodes() {
        sharedToMeNodes.clear();
    }
    /**
     * Linear scan that ignores case. Returns null when no id matches.
     */
    public NodeEntity getSharedToMeNode(@NonNull String id) {
        NodeEntity retNode = null;
        for (NodeEntity nodeEntity: sharedToMeNodes) {
            if (nodeEntity.getId().equalsIgnoreCase(id)) {
                retNode = nodeEntity;
                break;
            }
        }
        return retNode;
    }

    /**
     * Adds a node under its parent only if no page of that parent holds the same id. This check is
     * case-sensitive, unlike getItem().
     */
    public void addNode(NodeEntity nodeEntity) {
        if(directories.containsKey(nodeEntity.getParentId())) {
            Map<Integer, List<NodeEntity>> pageMap = directories.get(nodeEntity.getParentId());

            boolean isFound = false;
            //проверяем что такой ноды нет в списке
            Iterator it = pageMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                List<NodeEntity>listNodeEntity = (List<NodeEntity>)pair.getValue();
                for(NodeEntity isNodeEntity:listNodeEntity) {
                    if(isNodeEntity.getId().equals(nodeEntity.getId())) {
                        isFound = true;
                        break;
                    }
                }
            }

            if (!isFound) {
                //добавляем в последнюю страницу
                pageMap.get(pageMap.size() - 1).add(nodeEntity);
            }

        } else {
            // An uncached parent gets a single page 0 holding just this node.
            Map<Integer, List<NodeEntity>> pageMap = new HashMap<>();
            List<NodeEntity> listNodeEntity = new ArrayList<>();
            listNodeEntity.add(nodeEntity);
            pageMap.put(0, listNodeEntity);
            directories.put(nodeEntity.getParentId(), pageMap);
        }
    }


    /**
     * Removes at most one matching node from each page, then moves on to the next page. The break
     * right after remove(i) keeps the loop from reading past the shrunk list.
     */
    public void deleteNode(NodeDescriptor del) {
        if(directories.containsKey(del.getParentId())) {
            Map<Integer, List<NodeEntity>> pageMap = directories.get(del.getParentId());
            Iterator it = pageMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                List<NodeEntity>listNodeEntity = (List<NodeEntity>)pair.getValue();
                for(int i = 0, stop = listNodeEntity.size(); i < stop; i++) {
                    NodeEntity isNodeEntity = listNodeEntity.get(i);
                    if(isNodeEntity.getId().equals(del.getId())) {
                        listNodeEntity.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The node replaces a matching entry in place, or is appended at the end, so ids in this list
     * do not repeat through this method.
     */
    public void addNodeIntoSharedToMe(NodeEntity nodeEntity) {
        //если нода найдена, заменяем её, иначе добавляем
        int foundIndex = -1;
        for(int i = 0, stop = sharedToMeNodes.size(); i < stop; i++) {
            NodeEntity isNodeEntity = sharedToMeNodes.get(i);
            if(isNodeEntity.getId().equals(nodeEntity.getId())) {
                foundIndex = i;
                break;
            }
        }
        if (foundIndex == -1) {
            sharedToMeNodes.add(nodeEntity);
        } else {
            sharedToMeNodes.set(foundIndex, nodeEntity);
        }

    }
}
