package app.files.model;

import java.util.List;

public class PathGroup {
    public String name; //The name of the group
    public List<String> paths; //A list of paths included in the group

    public PathGroup(List<String> paths, String name) {
        // The list is kept as passed, so later changes by the caller show up here.
        this.paths = paths;
        this.name = name;
    }
}
