/* Stand-in for the host platform: the event of a changed field value. */
package kd.bos.entity.datamodel.events;

public class PropertyChangedArgs {
    private final Property property;

    public PropertyChangedArgs(String name) {
        this.property = new Property(name);
    }

    public Property getProperty() { return property; }

    public static class Property {
        private final String name;

        Property(String name) {
            this.name = name;
        }

        public String getName() { return name; }
    }
}
