/*
 * Builds an M3G Appearance from a texture path and integer codes for texture blending, compositing
 * and culling, or wraps an existing Appearance, and hands it out through getData. Textures are
 * loaded once per path and kept in a static table, so every appearance built from the same path
 * shares one Texture2D. The building constructor enables perspective correction and smooth
 * shading, and culling can be changed later through setLevel.
 */
package render.m3g;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;

import app.geom.Handle;

final public class MaterialAppearance extends Handle {//TODO 可设顶点色等属性
   private Appearance appearance;
   /**
    * Keyed by texture path; nothing here removes entries, so a loaded texture stays cached for the
    * life of the class.
    */
   private static Hashtable textures = new Hashtable(10);

   /**
    * @param textureName 纹理图片路径
    * @param textureEnv  纹理混合: 0 替换, 1 混合, 2 相加, 3 调制
    * @param cm          合成模式
    * @param level       剔除: 0 背面, 1 正面, 2 不剔除
    */
   public MaterialAppearance(int material, String textureName,
                             int textureEnv,
                             int cm, int level) {//TODO 由level处理明暗,深度，背面
      appearance = new Appearance();
      try {
         if (textureName != null) {
            Texture2D texture = null;
            // On a cache hit the stored Texture2D is reused; on a miss the image is loaded,
            // converted to an RGBA Image2D and stored as a new texture.
            if ((texture = (Texture2D) textures.get( textureName )) == null) {
               final Image img = Image.createImage( textureName );
               final Image2D i2d = new Image2D
                     ( Image2D.RGBA, img );

               texture = new Texture2D( i2d );

               MaterialAppearance.textures.put( textureName, texture );
            }
            appearance.setTexture( 0, texture );
            // Blending is set on the shared texture, so the last appearance built for a path
            // decides the blend mode for all of them; codes outside 0 to 3 leave it unchanged.
            switch (textureEnv) {
               case 0:
                  texture = appearance.getTexture( 0 );
                  texture
                        .setBlending( Texture2D.FUNC_REPLACE );
                  break;

               case 1:
                  texture = appearance.getTexture( 0 );
                  texture
                        .setBlending( Texture2D.FUNC_BLEND );
                  break;

               case 2:
                  texture = appearance.getTexture( 0 );
                  texture
                        .setBlending( Texture2D.FUNC_ADD );
                  break;

               case 3:
                  texture = appearance.getTexture( 0 );
                  texture
                        .setBlending( Texture2D.FUNC_MODULATE );
                  break;
            }
            // Coordinates are clamped rather than repeated, and filtering uses only the base level
            // with nearest sampling, so no mipmaps are needed.
            texture.setWrapping
                  ( Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP );
            texture.setFiltering
                  ( Texture2D.FILTER_BASE_LEVEL,
                        Texture2D.FILTER_NEAREST );
         }
      } catch (Exception ex) {
         // A load failure is printed, and construction goes on to build the appearance without a
         // texture.
         System.out.println( "Failed to create texture. Error: "
               + textureName );
         ex.printStackTrace();
      }
      // A fresh Appearance starts with no compositing mode, so one is created before blending is
      // chosen.
      CompositingMode cmode = appearance.getCompositingMode();

      if (cmode == null) {
         cmode = new CompositingMode();
         appearance.setCompositingMode( cmode );
      }
      // Codes 1 and 5 both select alpha blending; any unlisted code keeps the new mode's default.
      switch (cm) {
         case 0:
            cmode.setBlending( CompositingMode.REPLACE );
            break;
         case 1:
         case 5:
            cmode.setBlending( CompositingMode.ALPHA );
            break;
         case 2:
            cmode.setBlending( CompositingMode.ALPHA_ADD );
            break;
         case 3:
            cmode.setBlending( CompositingMode.MODULATE );
            break;
         case 4:
            cmode.setBlending( CompositingMode.MODULATE_X2 );
            break;
      }

      final PolygonMode polymode = new PolygonMode();
      polymode.setPerspectiveCorrectionEnable( true );

      // These culling codes match setLevel: 0 culls back faces, 1 front faces, 2 none; other
      // values keep the default.
      if (level == 0) {
         polymode.setCulling( PolygonMode.CULL_BACK );
      } else if (level == 1) {
         polymode.setCulling( PolygonMode.CULL_FRONT );
      } else if (level == 2) {
         polymode.setCulling( PolygonMode.CULL_NONE );
      }
      polymode.setShading( PolygonMode.SHADE_SMOOTH );

      appearance.setPolygonMode( polymode );
   }

   /**
    * Wraps an Appearance built elsewhere, such as one taken from a loaded mesh; none of the
    * texture, compositing or polygon settings above are applied.
    */
   public MaterialAppearance(Appearance appearance) {
      this.appearance = appearance;
   }

   public Object getData() {
      return appearance;
   }

   /**
    * Changes culling on the existing polygon mode in place, so the appearance must already have
    * one, as the building constructor provides.
    */
   public void setLevel(int level) {
      if (level == 0) {
         appearance.getPolygonMode().setCulling( PolygonMode.CULL_BACK );
      } else if (level == 1) {
         appearance.getPolygonMode().setCulling( PolygonMode.CULL_FRONT );
      } else if (level == 2) {
         appearance.getPolygonMode().setCulling( PolygonMode.CULL_NONE );
      }
   }
}
