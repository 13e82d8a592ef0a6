package render.m3g;

import java.util.Hashtable;

import app.xml.XmlParser;

/**
 * 模型节点索引
 */
final public class ResourceIndex {
   public Hashtable indices = new Hashtable();

   public ResourceIndex(String modelFile) {
      // Swaps the file extension for .xml, e.g. /m/car.m3g becomes /m/car.xml; a path with no dot
      // makes substring throw.
      String indexFile = modelFile.substring( 0, modelFile.lastIndexOf
            ('.')) + ".xml";
      this.loadIndex( indexFile );
   }

   private void loadIndex(String filePath) {
      final XmlParser p = new XmlParser();
      String[] array = p.parse( filePath );
      // The parser output alternates a name and a numeric ID; an odd trailing entry is ignored.
      final int n = array.length / 2;
      for (int i = 0; i < n; i++) {
         indices.put( array[( i << 1 )], new Integer( Integer.parseInt( array[( i << 1 ) + 1] ) ) );
      }
   }
}
