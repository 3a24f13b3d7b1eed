// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.service;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** A directed graph of orchestration nodes: vertex names and adjacency lists by index. */
public class ServiceGraph {
    private final List<String> list = new ArrayList<>();
    private LinkedList<Integer>[] adj = new LinkedList[0];

    /** Adds a vertex and returns its index. */
    public int addVertex(String name) {
        list.add(name);
        LinkedList<Integer>[] grown = new LinkedList[list.size()];
        System.arraycopy(adj, 0, grown, 0, adj.length);
        grown[list.size() - 1] = new LinkedList<>();
        adj = grown;
        return list.size() - 1;
    }

    public void addEdge(int from, int to) {
        adj[from].add(to);
    }

    public List<String> getList() {
        return list;
    }

    public LinkedList<Integer>[] getAdj() {
        return adj;
    }
}
