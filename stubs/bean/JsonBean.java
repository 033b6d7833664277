// Stand-in for the JSON helper library's bean marker: a type Gson reads from and writes to JSON.
package bean;

import java.io.Serializable;

public interface JsonBean extends Serializable {
}
