package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.DeviceModel;
import fr.pcsoft.wdjava.core.utils.HandlerProvider;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.SystemInfo;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.utils.IntPair;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.video.profile.VideoProfiles;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Contrôleur de caméra.
 */
@SuppressWarnings("deprecation")
public class CameraController {

   private static final String GPS_ALTITUDE_KEY = decodeString(toCharArray(""));
   private static final String ZOOM_VALUES_KEY = decodeString(toCharArray(""));
   private static final String ZOOM_KEY = decodeString(toCharArray(""));
   private static final String GPS_TIMESTAMP_KEY = decodeString(toCharArray(""));
   private static final String PICTURE_SIZE_KEY = decodeString(toCharArray(""));
   public static final String TORCH_MODE_KEY = decodeString(toCharArray(""));
   protected static final String PARAM_CAMERA = decodeString(toCharArray(""));
   protected static final String CAMERA_FRONT = decodeString(toCharArray(""));
   private static final String FOCUS_MODE_KEY = decodeString(toCharArray(""));
   private static final String SUPPORTED_VALUES_SUFFIX = decodeString(toCharArray(""));
   private static final String GPS_LONGITUDE_KEY = decodeString(toCharArray(""));
   private static final String GPS_LATITUDE_KEY = decodeString(toCharArray(""));
   private static final String TORCH_MODE_VALUE = decodeString(toCharArray(""));
   private static final String FOCUS_MODE_AUTO = decodeString(toCharArray(""));
   private static final String VALUES_SUFFIX = decodeString(toCharArray(""));
   private static final String ZOOM_SUPPORTED_KEY = decodeString(toCharArray(""));
   private static final String ROTATION_KEY = decodeString(toCharArray(""));
   private static final String PARAM_GPS_POSITION = decodeString(toCharArray(""));
   private static final String PARAM_AUTO_ROTATE = decodeString(toCharArray(""));
   private static final String JPEG_QUALITY_KEY = decodeString(toCharArray(""));
   protected static final String CAMERA_BACK = decodeString(toCharArray(""));

   private static final String[] STRINGS = {
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray("")),
      decodeString(toCharArray(""))
   };

   Camera              camera         = null;
   private MediaRecorder       mediaRecorder  = null;
   private boolean             previewing     = false;
   private OrientationEventListener mOrientationListener = null;
   /**
    * Orientation du device, mise à jour par le listener mOrientationListener.
    */
   protected int deviceOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

   private Camera.Parameters   cachedParameters = null;
   
   /**
    * Le paramètre auto rotate.
    */
   private boolean             autoRotate     = true;

   /**
    * Index de la caméra courante.
    */
   protected int cameraId = -1;

   /**
    * Les listeners de caméra.
    */
   protected LinkedList<CameraEventListener> previewListeners = null;

   private boolean resetOnPreview = false;
   
   static
   {
      if (SystemInfo.getSdkVersion() >= AndroidVersion.GINGERBREAD.getNumero())
         cameraControllerInstance_ = new CameraController2();
      else
         cameraControllerInstance_ = new CameraController();
   }
   
   protected int displayOrientation = 0;
   
   protected CameraController()
   {
      ApplicationRuntime.getInstance().addListener(new ApplicationStateListener(this));
   }

   final public Camera getCamera()
   {
      return camera;
   }

   /**
    * Ajoute un listener de preview.
    * @param listener Le listener de preview à ajouter.
    */
   final public void addPreviewListener(CameraEventListener listener)
   {
      if (previewListeners == null)
         previewListeners = new LinkedList<CameraEventListener>();

      previewListeners.add(listener);

   }

   /**
    * Supprime un listener de preview.
    * @param listener Le listener de preview à supprimer.
    */
   final public void removePreviewListener(CameraEventListener listener)
   {
      if (previewListeners != null)
         previewListeners.remove(listener);

   }

   /**
    * Sert à demander l'appel de onParametersReset() après avoir appliqué
    * les paramètres de la caméra au démarrage du preview.
    * @param reset
    */
   final public void setResetOnPreview(boolean reset)
   {
      resetOnPreview = reset;
   }

   /**
    * Appelée au démarrage du preview, après l'application des paramètres,
    * si resetOnPreview est demandé.
    * @see #startPreview(SurfaceHolder)
    */
   protected void onParametersReset()
   {
   }

   public boolean isPreviewing()
   {
      return previewing;
   }

   /**
    * Démarre l'enregistrement vidéo.
    * @param holder Le holder de surface de la caméra.
    * @param path Le chemin du fichier vidéo.
    * @param maxDuration La durée maximale en secondes.
    * @param frameRate Le nombre d'images par seconde (ignoré si <= 0).
    * @param reserved Non utilisé.
    * @throws MediaException
    */
   public void startRecording(SurfaceHolder holder, String path, int maxDuration, int frameRate, boolean reserved) throws MediaException
   {
      if (ApplicationRuntime.getInstance().isCameraDisabled())
         throw new MediaException(LocalizedMessages.getMessage(STRINGS[5], new String[0]));

      if (mediaRecorder != null)
         stopRecording(mediaRecorder, null);

      if (!isPreviewing())
         startPreview(holder);

      HandlerProvider.prepare();

      // En cas d'erreur on relance le preview
      boolean failed = false;
      try
      {
         Camera recordCamera = getCamera();
         if (recordCamera != null && !unlockCamera(recordCamera))
         {
            releaseCamera();
            recordCamera = null;
         }

         File file = FileUtils.openFile(path, true);
         mediaRecorder = new MediaRecorder();
         if (recordCamera != null)
            mediaRecorder.setCamera(recordCamera);

         mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
         mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
         VideoProfiles.getInstance().apply(mediaRecorder, useAlternateRecording());
         if (frameRate > 0)
            mediaRecorder.setVideoFrameRate(frameRate);

         mediaRecorder.setMaxDuration(maxDuration * 1000);
         mediaRecorder.setOutputFile(file.getPath());
         mediaRecorder.setPreviewDisplay(holder.getSurface());
         if (displayOrientation > 0)
            mediaRecorder.setOrientationHint(displayOrientation);

         mediaRecorder.prepare();
         mediaRecorder.setOnInfoListener(new RecorderInfoListener(this, holder));
         mediaRecorder.setOnErrorListener(new RecorderErrorListener(this, holder));
         mediaRecorder.start();
      } catch (Exception e)
      {
         failed = true;
         if (mediaRecorder != null)
         {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
         }
         throw new MediaException(LocalizedMessages.getMessage(STRINGS[0], new String[0]), e.getMessage());
      } finally
      {
         if (failed && holder != null)
            startPreview(holder);
      }
   }

   /**
    * Arrête l'enregistrement vidéo et libère l'enregistreur.
    * @param recorder L'enregistreur à arrêter, l'enregistreur courant si <code>null</code>.
    * @param holder Le holder de surface sur lequel relancer le preview, ou <code>null</code>.
    */
   public void stopRecording(MediaRecorder recorder, SurfaceHolder holder)
   {
      if (recorder == null)
         recorder = mediaRecorder;

      if (recorder != null)
      {
         try
         {
            recorder.stop();
         } catch (IllegalStateException e)
         {
            AssertChecks.fail(STRINGS[13], e);
         } catch (RuntimeException e)
         {
            AssertChecks.fail(STRINGS[12], e);
         } finally
         {
            recorder.reset();
            recorder.release();
            if (holder != null)
               startPreview(holder);

            if (recorder == mediaRecorder)
               mediaRecorder = null;
         }
      }
   }

   /**
    * Démarre le preview de la caméra.
    * @param holder Le holder de surface sur lequel afficher le rendu de la caméra.
    */
   synchronized final public void startPreview(SurfaceHolder holder)
   {
      try
      {
         ensureCameraOpen();
      }catch(MediaException e)
      {
      }

      if (camera == null)
         return;

      Rect bounds = holder.getSurfaceFrame();

      if (bounds.width() == 0 || bounds.height() == 0)
         return;

      // Paramètres de base
      Camera.Parameters parameters = getParameters();

      IntPair best2size = findBestPreviewSize(bounds.width(), bounds.height());

      // Si necessaire, on arrete le preview pour lequel les paramètres vont etre
      // appliqués
      if (previewing)
         stopPreview();

      // On ne fixe pas la taille de preview sur le Galaxy S4
      if (!SystemInfo.isDevice(DeviceModel.GALAXY_S4))
         parameters.setPreviewSize(best2size.getFirst(), best2size.getSecond());

      parameters.setPictureFormat(ImageFormat.JPEG);

      // Zoom
      int softzoom = 0;
      if (isBooleanParameterSet(parameters))
      {
         // Le zoom doit etre desactivé pour le preview
         String sZoom = parameters.get(ZOOM_KEY);
         softzoom = ValueConverter.toInt(sZoom != null ? sZoom : "");
         if (softzoom > 0)
            parameters.set(ZOOM_KEY, 0);

      }

      // Mode auto
      String fMode = parameters.get(FOCUS_MODE_KEY);
      if (fMode != null && !fMode.equals(FOCUS_MODE_AUTO))
         parameters.set(FOCUS_MODE_KEY, FOCUS_MODE_AUTO);

      camera.setParameters(parameters);
      
      if (resetOnPreview)
         onParametersReset();

      applyDisplayOrientation();
      
      try
      {
         camera.setPreviewDisplay(holder);
      } catch (IOException e)
      {
         AssertChecks.fail(e.getMessage(),e);
      }
      
      try
      {
         camera.startPreview();
      } catch (Exception e)
      {
         AssertChecks.fail(STRINGS[21], e);
         return;
      }

      // On restaure le zoom et le mode uniquement si necessaire
      boolean setParameters = false;
      if (softzoom != 0)
      {
         parameters.set(ZOOM_KEY, softzoom);
         setParameters = true;
      }

      if (fMode != null && !fMode.equals(FOCUS_MODE_AUTO))
      {
         parameters.set(FOCUS_MODE_KEY, fMode);
         setParameters = true;
      }

      if (setParameters)
      {
         camera.setParameters(parameters);
      }

      previewing = true;
   }

   /**
    * Arrête le preview de la caméra.
    */
   public void stopPreview()
   {
      if (camera != null)
      {
         camera.setPreviewCallback(null);
         camera.stopPreview();
         previewing = false;
         if (previewListeners != null && !previewListeners.isEmpty())
         {
            for (CameraEventListener listener : previewListeners)
            {
               listener.onPreviewStopped();
            }
         }
      }
   }

   /**
    * Prend une photo et l'enregistre dans le chemin donné.
    * @param holder Le holder de surface de la caméra.
    * @param pathPicture Le chemin d'accès où enregistrer la photo
    * @throws MediaException 
    */
   public void takePicture(SurfaceHolder holder, String pathPicture) throws MediaException
   {
      if (mediaRecorder != null)
         stopRecording(mediaRecorder, holder); // Si l'enregistreur est en cours, l'arrêter

      ensureCameraOpen();

      if (!isPreviewing())
         startPreview(holder);

      Camera.Parameters parameter = getParameters();
      if (autoRotate)
      {
         try
         {
            parameter.set(ROTATION_KEY, getPictureRotation());
            camera.setParameters(parameter);
         }catch(Exception e)
         {
            AssertChecks.fail(STRINGS[22], e);
         }
         
      }

      HandlerProvider.prepare();

      // Enregistrement de la photo sur le support
      AsyncOperation task = new AutoFocusPictureTask(this, pathPicture, parameter);
      try
      {
         task.execute();
      } catch (Exception e)
      {
         throw new MediaException(LocalizedMessages.getMessage(STRINGS[3], new String[0]), e.getMessage());
      } finally
      {
         if (holder != null)
            startPreview(holder);
      }

   }

   /**
    * Prend une photo après vérification des permissions.
    * @param mode Le mode de capture (2 : l'image est chargée après la capture).
    * @param wrappedEvent Le rappel appelé après la prise de la photo, ou <code>null</code>.
    * @throws MediaException Permission refusée ou erreur de prise de l'image.
    * @return Le résultat de la capture, ou une chaine vide.
    */
   public String capturePictureWithPermission(int mode, final CallbackSource wrappedEvent) throws MediaException
   {
      String res = "";

      if (SystemInfo.isSdkAtLeast(AndroidVersion.MARSHMALLOW))
      {
         try
         {
            PermissionManager.requestPermissions(STRINGS[1], STRINGS[2], STRINGS[4]);
         } catch (PermissionException e)
         {
            throw new MediaException(e.getMessage(), 101795); 
         }
      }
      
      WDCallback rappel = null;
      if (wrappedEvent != null && !StringUtils.isEmpty(wrappedEvent.toString()))
         rappel = WDCallback.create(wrappedEvent, -1, true);

      Activity currentActivity = ActivityContext.getCurrentActivity();

      long creationTime = System.currentTimeMillis() / 1000;

      AsyncOperation t = new CapturePictureTask(this, rappel, mode, currentActivity, creationTime);

      boolean mustResumePreview = false;
      Camera cr = getCamera();
      if (cr != null)
         mustResumePreview  = isPreviewing();

      try
      {
         releaseCamera();
         if (rappel == null)
         {
            t.execute();
            res = (String) t.getResult();
            if (res != null && !res.equals(""))
            {
               if (mode != 2)
                  return res;

               BitmapLoader.getInstance().load(res, 1, 0);
               return res;
            } else
               res = "";
         } else
         {
            // L'appareil photo du système utilise la caméra jusqu'à la fin de la prise : elle est rouverte alors
            ((CapturePictureTask) t).rouvrirCamera = mustResumePreview;
            t.executeAsync();
            mustResumePreview = false;
         }

      } catch (Exception e)
      {
         throw new MediaException(mode == 2 ? LocalizedMessages.getMessage(STRINGS[3], new String[0]) : LocalizedMessages.getMessage(STRINGS[0], new String[0]), e.getMessage());
      } finally
      {
         if (mustResumePreview)
            ensureCameraOpen();
      }
      return res;

   }

   /**
    * Arrête l'enregistrement en cours et libère la caméra.
    */
   final synchronized void releaseAll()
   {
      if (mediaRecorder != null)
         stopRecording(mediaRecorder, null);

      releaseCamera();
   }
   
   /**
    *  Fixe un parametre 
    * @param prmW le nom du parametre.
    * @param prmObj La valeur du paramètre.
    * @return <code>true</code> si la propriété est définie.
    * @throws MediaException 
    */
   public boolean setParameter(String prmW, WDObjet prmObj) throws MediaException
   {
      boolean res = false;

      if (prmW.equals(PARAM_CAMERA))
      {
         if ( prmObj.opEgal(CAMERA_FRONT, 0) || prmObj.opEgal(CAMERA_BACK, 0))
            this.setCameraId(getFacingIndex(prmObj.getString()));
         else
            this.setCameraId(prmObj.getInt() - 1);
         return true;
      }

      Camera.Parameters parameters = null;

      // On renvoie l'excep que si l'ouverture échoue
      ensureCameraOpen();
      parameters = getParameters();

      if (prmW.equals(JPEG_QUALITY_KEY))
      {
         int quality = prmObj.getInt();
         if (quality >= 1 && quality <= 100)
         {
            parameters.set(JPEG_QUALITY_KEY, quality);
            res = true;
         }
      } else if (prmW.equals(PARAM_GPS_POSITION))
      {
         // Cas de la variable géolocalisé
         WDGeoPosition geo = prmObj.checkType(WDGeoPosition.class);
         if (geo != null)
         {
            if (!geo.isValid())
               throw new MediaException(LocalizedMessages.getMessage(STRINGS[14], new String[0]));
            
            parameters.set(GPS_LATITUDE_KEY, geo.getLatitude().toString());
            parameters.set(GPS_LONGITUDE_KEY, geo.getLongitude().toString());
            parameters.set(GPS_ALTITUDE_KEY, geo.getAltitude().toString());
            parameters.set(GPS_TIMESTAMP_KEY, Long.toString(geo.getDateTime().getTimeInMillis()));
            res = true;
         }
      } else if (prmW.equals(PARAM_AUTO_ROTATE))
      {
         autoRotate = prmObj.getBoolean();
         return true;
      } else
      {
         String camValue = prmObj.getString();

         if (prmW.equals(ZOOM_KEY) && camValue.equals(""))
            camValue = STRINGS[16];
         else if (prmW.equals(PICTURE_SIZE_KEY))
         {
            if (useAlternateRecording())
               // En alternate on ne fait rien, le paramètre est ignoré
               return true;
            else
            {
               camValue = StringUtils.replace(camValue, "\t", "");
            }
         }

         camValue = findSupportedValue(prmW, camValue, parameters);
         if (camValue != null)
         {
            parameters.set(prmW, camValue);
            res = true;
         }
      }

      if (res)
         try
         {
            camera.setParameters(parameters);
         } catch (final RuntimeException e)
         {
            throw new MediaException(LocalizedMessages.getMessage(STRINGS[15], prmW));
         }
      else
         throw new MediaException(LocalizedMessages.getMessage(STRINGS[17], prmObj.getString(), prmW));

      return res;
   }

   /**
    * Ouvre la caméra si nécessaire et active le listener d'orientation.
    * @throws MediaException 
    */
   synchronized final public void ensureCameraOpen() throws MediaException
   {
      if (camera == null)
         try
         {
            camera = openCamera();
            if (cachedParameters != null)
               camera.setParameters(cachedParameters);
         }
         catch (Exception e)
         {
            throw new MediaException(LocalizedMessages.getMessage(STRINGS[5], new String[0]));
         }

      if (mOrientationListener == null)
         mOrientationListener = new DeviceOrientationListener(this,ApplicationRuntime.getInstance().getContext());
      mOrientationListener.enable();
   }

   /**
    * Cette fonction charge les paramètres à la demande.
    */
   final public Camera.Parameters getParameters()
   {
      if( cachedParameters == null )
      {
         try
         {
            ensureCameraOpen();
            cachedParameters = camera.getParameters();    
         } catch (MediaException e)
         {
            AssertChecks.fail(STRINGS[9], e);
         }
      }

      return cachedParameters;
   }
   
   
   /**
    * Libère la caméra pour que d'autres process puissent l'utiliser.
    */
   synchronized final public void releaseCamera()
   {
      stopPreview();

      if (camera != null)
      {
         camera.release();
         camera = null;
      }
      
      if (mOrientationListener != null)
         mOrientationListener.disable();
   }

   /**
    *  Retourne la valeur d'une propriété.
    * @param prmW Le nom du paramètre.
    * @return Un objet contenant la valeur.
    * @throws MediaException Impossible d'accéder au paramètre
    */
   final public WDObjet getParameter(String prmW) throws MediaException
   {
      if (prmW.equals(PARAM_CAMERA))
         return new WDEntier4(cameraId + 1);
      
      // On renvoie l'excep que si l'ouverture échoue
      ensureCameraOpen();

      Camera.Parameters parameters = getParameters();

      if (prmW.equals(ZOOM_KEY))
      {
         if (isBooleanParameterSet(parameters))
         {
            int zoomLevel = parameters.getInt(ZOOM_KEY);
            if (zoomLevel == 0)
               zoomLevel = 100;
            else if (zoomLevel > 0)
            {
               String sZoom = getRawParameter(ZOOM_KEY, parameters);
               String[] tabZoom = StringUtils.split(sZoom);
               AssertChecks.assertLess(zoomLevel, tabZoom.length, STRINGS[20]);
               if (zoomLevel < tabZoom.length)
               {
                  zoomLevel = ValueConverter.toInt(tabZoom[zoomLevel]);
               }
               else
                  zoomLevel = 0;
            }

            return zoomLevel > 0 ? new WDEntier4(zoomLevel) : new WDChaine();
         }
         return new WDChaine();
      } else if (prmW.equals(PARAM_GPS_POSITION))
      {
         // Cas de la géolocalisation
         WDGeoPosition geo = new WDGeoPosition();
         String coord = parameters.get(GPS_LATITUDE_KEY);
         geo.addCoordinate(coord != null ? ValueConverter.toDouble(coord) : 0.0);
         coord = parameters.get(GPS_LONGITUDE_KEY);
         geo.addCoordinate(coord != null ? ValueConverter.toDouble(coord) : 0.0);
         coord = parameters.get(GPS_ALTITUDE_KEY);
         geo.addCoordinate(coord != null ? ValueConverter.toDouble(coord) : 0.0);
         coord = parameters.get(GPS_TIMESTAMP_KEY);
         if (coord != null)
            geo.setDateTime(coord);
         return geo;
      }
      else if (prmW.equals(PICTURE_SIZE_KEY))
      {
         Camera.Size imageSize = parameters.getPictureSize();
         return new WDChaine(imageSize.width + "\t" + imageSize.height); 
      }
      else if (prmW.equals(JPEG_QUALITY_KEY))
      {
         String qualite = parameters.get(JPEG_QUALITY_KEY);
         return qualite != null ? new WDEntier4(qualite) : new WDChaine();
      }
      else if (prmW.equals(PARAM_AUTO_ROTATE))
      {
            return new WDBooleen(autoRotate);
      }
      
      // -----
      // Recherche de la valeur du paramètre :
      String resultat = parameters.get(prmW);
      if (resultat != null)
         return new WDChaine(resultat != null ? resultat : "");
      
      throw new MediaException(LocalizedMessages.getMessage(STRINGS[10], prmW));
   }
   
   public String getParameterString(String prmW) throws MediaException
   {
      if (prmW.equals(PARAM_CAMERA))
         return STRINGS[24];
      
      // On renvoie l'excep que si l'ouverture échoue
      ensureCameraOpen();

      String resultat = getRawParameter(prmW, getParameters());

      if (prmW.equals(PICTURE_SIZE_KEY))
      {
         String s = StringUtils.replace(resultat, "", "\t");
         String sizes[] = StringUtils.split(s);
         Arrays.sort(sizes, new ProductComparator(this));
         StringBuffer buffer = new StringBuffer(s.length());
         for (int nInd = 0; nInd < sizes.length; nInd++)
         {
            if (nInd > 0)
               buffer.append(STRINGS[23]);
            buffer.append(sizes[nInd]);
         }
         return buffer.toString();
      } else
         return (resultat == null?"":StringUtils.replace(resultat, "", STRINGS[23]));
   }
   
   /**
    * Retourne le nombre de caméras, 1 par défaut.
    * @return le nombre de caméras
    */
   public int getCameraCount()
   {
      return 1;
   }

   public boolean isRecording()
   {
      return (mediaRecorder != null);
   }

   protected int getFacingIndex(String prmW)
   {
      int indWD = -1;
      
      if (prmW.equals(CAMERA_BACK))
         indWD = 0;
      
      return indWD;
   }

   /**
    * Fixe l'index de la caméra ; seul l'index 0 est accepté.
    * @param prmInd
    * @throws MediaException
    */
   protected void setCameraId(int prmInd) throws MediaException
   {
      if (prmInd == 0)
         cameraId = prmInd;
      else
         throw new MediaException(LocalizedMessages.getMessage(STRINGS[8], new String[0]));
   }

   /**
    *  Recherche la liste des valeurs d'un paramètre.
    * @param prmW
    * @param params
    * @return
    * @throws MediaException 
    */
   final private String getRawParameter(String prmW, Camera.Parameters params) throws MediaException
   {
      String resultat = "";
      // si la caméra ne supporte pas le zoom la liste est vide
      String s;
      if (prmW.equals(ZOOM_KEY))
      {
         if (isBooleanParameterSet(params)) 
         {
            s = params.get(ZOOM_VALUES_KEY);
            resultat = s;
         }
      } else
      {
         resultat = params.get(prmW + SUPPORTED_VALUES_SUFFIX);

         if (resultat == null)
         {
            // Valeurs enum
            resultat = params.get(prmW + VALUES_SUFFIX);
         }
      }

      if (resultat == null)
      {
         throw new MediaException(LocalizedMessages.getMessage(STRINGS[10], prmW));
      }

      return resultat != null ? resultat : "";
   }
   
   /**
    * Trouve un parametre de la caméra.
    * @param prmW Le nom du paramètre.
    * @param valeur La valeur du paramètre.
    * @return Une chaine si le paramètre est trouvé.
    * @throws MediaException 
    */
   private final String findSupportedValue(String prmW, String valeur, Camera.Parameters params) throws MediaException
   {
      String[] supported; // Liste des valeurs autorisées pour le parametre propertyName
      String s = getRawParameter(prmW,params);

      if (!s.equals(""))
      {
         supported = StringUtils.split(s);
         int nInd = 0;
         for (String str : supported)
         {
            if (str.equalsIgnoreCase(valeur))
            {
               // On récupère l'index pour le zoom
               return prmW.equals(ZOOM_KEY) ? nInd + "" : str; 
            }
            nInd++;
         }
      }
      return null;
   }

   /**
    * Retourne true si le paramètre de support du zoom vaut "true".
    * @param prmParameters Les paramètres de la caméra.
    * @return <code>true</code> si la propriété correspond.
    */
   final boolean isBooleanParameterSet(Camera.Parameters prmParameters)
   { 
      final String s = prmParameters.get(ZOOM_SUPPORTED_KEY);
      return s != null ? s.equals(Boolean.TRUE.toString()) : false;
   }

   /**
    * Déetermine si le mode torche est activé.
    * @param prmParameters Les paramètres de la caméra.
    * @return <code>true</code> si torche activée.
    */
   final private boolean isTorchMode(Camera.Parameters prmParameters)
   {
      String sMode = prmParameters.get(TORCH_MODE_KEY);
      return sMode != null ? sMode.equals(TORCH_MODE_VALUE) : false;
   }

   public final static CameraController getInstance()
   {
      return cameraControllerInstance_;
   }

   private static String decodeString(final char[] chars)
   {
      for (int i = 0, l = chars.length; l > i; ++i)
         chars[i] ^= ((i % 5) == 0 ? 100 : (i % 5) == 1 ? 93 : (i % 5) == 2 ? 78
            : (i % 5) == 3 ? 19 : 88);
      return new String(chars).intern();
   }

   private static char[] toCharArray(final String p)
   {
      final char[] tab = p.toCharArray();
      if (tab.length == 1)
         tab[0] = ((char) ((int) tab[0] ^ (int) '\u0058'));

      return tab;
   }

   /**
    * Convertit l'orientation du support en angle de rotation de la photo.
    * @return l'angle de la rotation
    */
   protected int getPictureRotation()
   {
      int i = deviceOrientation;
      i = ((i != OrientationEventListener.ORIENTATION_UNKNOWN) ? i + 90 : 0) % 360;
      if (i >= 45)
      {
         if (i < 135)
         {
            i = 90;
         } else if (i < 225)
         {
            i = 180;
         } else if (i < 315)
         {
            i = 270;
         } else
         {
            i = 0;
         }
      } else
      {
         i = 0;
      }

      return i;
   }
   
   /**
    * Retourne la taille du preview de la caméra.
    * @return La taille, ou <code>null</code>.
    */
   public final IntPair getPreviewSize()
   {
      Camera.Parameters p = getParameters();
      Camera.Size s = p != null ? p.getPreviewSize() : null;
      
      return s != null ? new IntPair(s.width, s.height) : null;
   }
   
   /**
    * Fonction à overrider si l'on veut de l'alternate.
    * @return <code>true</code> si c'est de l'alternate.
    */
   protected boolean useAlternateRecording()
   {
      return false;
   }
   
   protected void reset()
   {
      autoRotate = true;
      cachedParameters = null;
   }

   
   /**
    *  Récupère la meilleure taille de preview en fonction des contraintes.
    * @param prmAttenduWidth
    * @param prmAttenduHeight
    * @return
    */
   private IntPair findBestPreviewSize(int prmAttenduWidth, int prmAttenduHeight)
   {
      IntPair resultSize = new IntPair(prmAttenduWidth,prmAttenduHeight);
      
      boolean isLandscape = prmAttenduWidth < prmAttenduHeight;
      Camera.Parameters p = getParameters();
      
      String strSizes = p.get(STRINGS[18]);
      if (strSizes == null)
         strSizes = p.get(STRINGS[19]);
      if (strSizes != null)
      {
         String sz[] = StringUtils.split(strSizes);
         
         int nMinCusto = Integer.MAX_VALUE;
         int curCusto = 0;
         for (int i = 0; i < sz.length; i++)
         {
            String size = sz[i].trim();
            int n = size.indexOf('x');
            if (n>=0)
            {
               try
               {
                  int w = Integer.parseInt(size.substring(0, n));
                  boolean sizeIsLandscape = Integer.parseInt(size.substring(n+1)) > w; 
                  if (isLandscape != sizeIsLandscape)
                     // On inverse les dimensions 
                     curCusto = Math.abs(w-prmAttenduHeight)+Math.abs(Integer.parseInt(size.substring(n+1)) - prmAttenduWidth);
                  else
                   // On utilise les dimensions 
                     curCusto = (Math.abs(w-prmAttenduWidth)+Math.abs(Integer.parseInt(size.substring(n+1)) - prmAttenduHeight));
                  if (curCusto == 0)
                  {
                     // On tombe sur la taille attendue
                     resultSize.first = isLandscape ? prmAttenduHeight : prmAttenduWidth;
                     resultSize.second = isLandscape ? prmAttenduWidth : prmAttenduHeight;
                     return resultSize;
                  } else
                  {
                     if (curCusto < nMinCusto)
                     {
                        nMinCusto = curCusto;
                        resultSize.first = w;
                        resultSize.second = Integer.parseInt(size.substring(n+1));
                     }
                  }
               } catch (NumberFormatException e)
               {
                  // taille invalide : on l'ignore
               }
            }
         }
      }
      
      return resultSize;
   }
   
   /**
    * Ouvre la caméra.
    * @return La caméra ouverte.
    */
   protected Camera openCamera() 
   {
      AssertChecks.assertEquals(cameraId, 0L, STRINGS[11]);
      
      cameraId = 0;
      return Camera.open();
   }

   /**
    * Verrouille la caméra ; à redéfinir dans les sous-classes.
    * @param camera La caméra.
    * @return <code>true</code> si le verrou est positionné.
    */
   protected boolean lockCamera(Camera camera)
   {
      return false;
   }
   
   /**
    * Déverrouille la caméra pour l'enregistreur ; à redéfinir dans les sous-classes.
    * @param camera La caméra.
    * @return <code>true</code> si la caméra est déverrouillée.
    */
   protected boolean unlockCamera(Camera camera)
   {
      return false;
   }
   
   /**
    * Cette fonction applique la bonne rotation de l'image dans le preview
    */
   protected void applyDisplayOrientation()
   {
      if (SystemInfo.getSdkVersion() < AndroidVersion.FROYO.getNumero() || camera==null)
         return;

      try
      {
         Method method = Camera.class.getMethod(STRINGS[7], new Class[] { Integer.TYPE });
         
         displayOrientation = ( 90 - ScreenUnits.getRotationAngle(ActivityContext.getCurrentActivity()) + 360 ) % 360 ;

         method.invoke(camera,displayOrientation);
      } catch (Exception e)
      {
         AssertChecks.fail(STRINGS[6], e);
      }
   }
   
   /**
    * L'implémentation de la classe CameraController selon la version du système.
    */
   private static CameraController cameraControllerInstance_;
}
