package fr.pcsoft.wdjava.uri;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileMimeUtils;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

public class UriHelper {
    
    private static final int        PATH_MODE = 1;
    private static final int        MIME_MODE = 2;
    private static final int        TYPE_MODE = 3;
    private static final int        FLAG_MODE = 4;
    public static final int            NAME_MODE = 1;
    public static final int            SIZE_MODE = 2;
    public static final int            STREAM_MODE = 4;
    
    public static Uri pickUri(WDCallback c_, String sExtensions_, boolean bCreate_, String sGabarit_) throws UriException {
        String sUriTypes_[];
        Intent intent_ = new Intent(bCreate_?STRINGS[ 17 ]:STRINGS[ 13 ]);
        if(bCreate_) {
            if(!StringUtils.isEmpty(sGabarit_)) {
                intent_.putExtra(STRINGS[ 15 ], sGabarit_);
            }
        }
        intent_.addCategory(STRINGS[ 16 ]);
        intent_.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent_.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        
        List<String> aTypes_ = new LinkedList<String>();
        if(!StringUtils.isEmpty(sExtensions_)) {
            for(String s:StringUtils.split(sExtensions_)) {
                if(!s.equals(TYPE_THREE) && !s.equals(TYPE_TWO) && !s.equals(TYPE_ONE) && (s.indexOf('/') <= 0)) {
                    // Conversion de l'extension en type Mime
                    s = FileMimeUtils.getMimeType(s);
                }
                if(!StringUtils.isEmpty(s)) {
                    aTypes_.add(s);
                }
            }
        }
        if(aTypes_.isEmpty()) {
            // Aucun type n'a été défini
            intent_.setType(STRINGS[ 7 ]);
        } else if(aTypes_.size() == 1) {
            // Si un seul type doit être géré alors il est indiqué à l'Intent
            intent_.setType(aTypes_.get(0));
        } else {
            // Dans le cas où plusieurs types sont à gérer, ils sont transmis en extra de l'Intent
            intent_.setType(STRINGS[ 7 ]);
            sUriTypes_ = aTypes_.toArray(new String[aTypes_.size()]);
            intent_.putExtra(STRINGS[ 14 ], sUriTypes_);
        }
        AsyncOperation<Uri> ao_ = new UriIntentTask(intent_);
        if(c_ != null) {
            // On demande la sélection de l'uri de manière asynchrone
            ao_.setCallback(c_);
            return null;
        }
        
        try {
            ao_.execute();
        } catch(Exception e_) {
            if(e_ instanceof UriException) {
                throw (UriException) e_;
            }
            WDErreurManager.handleException(e_);
        }
        
        return ao_.getResult();
    }
    
    public static void writeBytes(Uri uri_, byte[] baData_, boolean bAppend_) throws UriException {
        try {
            // Ecriture des données dans le fichier/Uri demandée
            StreamUtils.writeBytes(baData_, openOutputStream(uri_, bAppend_));
        } catch(Exception e_) {
            throw new UriException(LocalizedMessages.formatMessage(STRINGS[ 1 ], e_.getMessage()));
        }
    }
    
    /**
     * Permet de vérifier si l'Uri demandé est une référence vers un fichier virtuel ou non
     *
     * @param uri_ l'Uri sur qui la vérification doit être effectuée
     * @param rs_ le content resolver sur lequel les données pourront être récupérées
     * @return <code>true</code> si l'Uri désigne un fichier virtuel ou <code>false</code> sinon
     */
    private static boolean isVirtualFile(Uri uri_, ContentResolver rs_) {
        
        if(!DeviceUtils.isSdkAtLeastVersion(AndroidVersion.NOUGAT) || !DocumentsContract.isDocumentUri(ApplicationRuntime.getInstance().getContext(), uri_)){
            // Sur les devices antérieurs à Nougat ou si l'Uri ne représente pas un Uri de fichier alors il n'y a pas de gestion de fichiers virtuels
            return false;
        }
        boolean bResult_ = false;
        Cursor cursor_ = null;
        try {
            // On utilise un query classique pour vérifier le type de fichier
            cursor_ = rs_.query(uri_, new String[]{STRINGS[ 0 ]}, null, null, null);
            if((cursor_ != null) && cursor_.moveToFirst()) {
                bResult_ = ((cursor_.getInt(0) & android.provider.DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0);
            }
        } finally {
            if(cursor_ != null) {
                cursor_.close();
            }
        }
        return bResult_;
    }
    
    private static InputStream openInputStream(Uri uri_, String sMimeType_) throws UriException {
        try {
            ContentResolver resolver_ = ApplicationRuntime.getInstance().getResolver();
            
            // L'API propose d'ouvrir un flux sur un Uri
            String sScheme_ = uri_.getScheme();
            String sMime_;
            boolean bVirtualOrNoStream_;
            if((sScheme_ != null) && sScheme_.equalsIgnoreCase(STRINGS[ 4 ])) {
                // Il faut vérifier que l'on peut réellement ouvrir un flux en fonction du type défini sur cet Uri
                sMime_ = resolver_.getType(uri_);
                bVirtualOrNoStream_ = (sMime_ == null) || !sMime_.equalsIgnoreCase(sMimeType_);
                bVirtualOrNoStream_ = isVirtualFile(uri_, resolver_) || bVirtualOrNoStream_;
            } else if(URLUtil.isNetworkUrl(uri_.toString())) {
                // Lecture d'une ressource distante
                return new URL(uri_.toString()).openStream();
            } else {
                bVirtualOrNoStream_ = false;
            }
            
            if(!bVirtualOrNoStream_) {
                // L'openInputStream permet, au besoin, de gérer les fichiers virtuels de facon transparente dans la mesure où l'Uri
                //  demandé a bien le stream comme mode d'ouverture supporté
                return resolver_.openInputStream(uri_);
            }
            
            // Lecture d'une ressource gérée par un AssetFileDescriptor
            return resolver_.openTypedAssetFileDescriptor(uri_, sMimeType_, null).createInputStream();
        } catch(IOException e_) {
            throw new UriException(LocalizedMessages.formatMessage(STRINGS[ 12 ], e_.getMessage()));
        }
    }
    
    /**
     * Permet de récupérer l'information demandée sur l'Uri
     *
     * @param uri_ l'Uri sur lequel l'information doit être récupérée
     * @param nOption_ le type d'information souhaitée
     * @return {@link String} contenant l'information demandée
     * @throws fr.pcsoft.wdjava.uri.UriException dans le cas où l'information sur un Uri ne peut être récupérée ou si l'Uri est hors scope de celle-ci
     */
    public static String getInfo(Uri uri_, int nOption_) throws UriException {
        String sInfo_;
        
        ContentResolver resolver_;
        ApplicationRuntime runtime_ = ApplicationRuntime.getInstance();
        String sScheme_ = uri_.getScheme();
        String sUriPath_;
        if((sScheme_ != null) && sScheme_.equalsIgnoreCase(STRINGS[ 4 ])) {
            resolver_ = runtime_.getResolver();
            switch(nOption_) {
            case NAME_MODE:
            case SIZE_MODE:
                Cursor cursor_ = null;
                try {
                    cursor_ = resolver_.query(uri_, new String[]{STRINGS[ 5 ], STRINGS[ 9 ]}, null, null, null);
                    if((cursor_ != null) && cursor_.moveToFirst()) {
                        // Cas standard dans le cas où l'on récupère le nom ou la taille d'un élément
                        if(nOption_ == NAME_MODE) {
                            sUriPath_ = cursor_.getString(0);
                            if(!StringUtils.isEmpty(sUriPath_)) {
                                sUriPath_ = FileUtils.getPathPart(sUriPath_, 4);
                            }
                            sInfo_ = sUriPath_;
                        } else if(!cursor_.isNull(1)) {
                            sInfo_ = cursor_.getString(1);
                        } else {
                            sInfo_ = STRINGS[ 2 ];
                        }
                    } else {
                        throw new UriInfoException(LocalizedMessages.formatMessage(STRINGS[ 6 ]), nOption_);
                    }
                } finally {
                    if(cursor_ != null) {
                        cursor_.close();
                    }
                }
                break;
            case TYPE_MODE:
            case STREAM_MODE:
                if(nOption_ != TYPE_MODE) {
                    String sMime_;
                    String[] sStreamTypes_ = resolver_.getStreamTypes(uri_, STRINGS[ 7 ]);
                    if(sStreamTypes_ == null) {
                        return "";
                    }
                    StringBuilder sb_ = new StringBuilder();
                    for(String s:sStreamTypes_) {
                        if(sb_.length() > 0) {
                            sb_.append(STRINGS[ 11 ]);
                        }
                        sMime_ = MimeTypeMap.getSingleton().getExtensionFromMimeType(s);
                        sb_.append(s);
                        sb_.append("\t");
                        sb_.append(sMime_ != null?sMime_:"");
                    }
                    sInfo_ = sb_.toString();
                } else {
                    sUriPath_ = resolver_.getType(uri_);
                    if(!StringUtils.isEmpty(sUriPath_)) {
                        sScheme_ = MimeTypeMap.getSingleton().getExtensionFromMimeType(sUriPath_);
                        sInfo_ = sUriPath_+"\t"+(sScheme_ != null?sScheme_:"");
                    } else {
                        sInfo_ = "";
                    }
                }
                break;
            default:
                throw new UriException(LocalizedMessages.formatMessage(STRINGS[ 10 ]));
            }
        } else if((sScheme_ != null) && sScheme_.equalsIgnoreCase(STRINGS[ 3 ])) {
            sUriPath_ = uri_.getPath();
            File file_;
            switch(nOption_) {
            case PATH_MODE:
                sInfo_ = FileUtils.getPathPart(sUriPath_, 4);
                break;
            case SIZE_MODE:
                file_ = FileUtils.getFile(sUriPath_);
                if(file_.exists()) {
                    sInfo_ = String.valueOf(file_.length());
                } else {
                    sInfo_ = STRINGS[ 2 ];
                }
                break;
            case TYPE_MODE:
            case STREAM_MODE:
                sInfo_ = "";
                sScheme_ = FileUtils.getPathPart(sUriPath_, 8);
                if(!StringUtils.isEmpty(sScheme_)) {
                    sInfo_ = MimeTypeMap.getSingleton().getMimeTypeFromExtension(sScheme_.substring(1))+"\t"+sScheme_;
                }
                break;
            default:
                throw new UriException(LocalizedMessages.formatMessage(STRINGS[ 10 ]));
            }
        } else {
            throw new UriException(LocalizedMessages.formatMessage(STRINGS[ 8 ]));
        }
        return sInfo_;
    }
    
    private static OutputStream openOutputStream(Uri uri_, boolean bAppend_) throws UriException, IOException {
        // L'API propose d'ouvrir un flux sur un Uri
        ContentResolver resolver_ = ApplicationRuntime.getInstance().getResolver();
        String sScheme_ = uri_.getScheme();
        if((sScheme_ != null) && (sScheme_.equalsIgnoreCase(STRINGS[ 4 ]) || sScheme_.equalsIgnoreCase(STRINGS[ 3 ]))) {
            String sMode_ = bAppend_?STRINGS[ 20 ]:STRINGS[ 18 ];
            
            return resolver_.openOutputStream(uri_, sMode_);
        } else {
            throw new UriException(LocalizedMessages.formatMessage(STRINGS[ 19 ]));
        }
    }
    
    public static void executeAsync(Uri uri_, String sMimeType_, CallbackSource tCb_, String sGabarit_) {
        int nPos_ = (sGabarit_ != null)?sGabarit_.indexOf("\t"):-1;
        if(nPos_ >= 0) {
            // Le gabarit peut contenir à sa suite de l'information séparée par une tabulation : seule la partie qui précède est conservée
            sGabarit_ = sGabarit_.substring(0, nPos_);
        }
        final WDCallback callback_ = WDCallback.forceAsync(tCb_, -1, 1);
        new UriReadTask(callback_).execute(uri_, sMimeType_, sGabarit_);
    }
    
    public static void writeToPath(Uri uri_, String sPath_, boolean bAppend_) throws UriException, FileError {
        // On lit d'abord les données du fichier
        byte[] baData_ = FileUtils.readBytes(sPath_, null);
        // Ecriture des données dans le fichier/Uri demandé
        writeBytes(uri_, baData_, bAppend_);
    }
    
    private static final String                TYPE_ONE;
    
    private static final String               TYPE_TWO;
    
    private static final String               TYPE_THREE;
    
    private static final String[] STRINGS;
    
    static {
        // Chaînes chiffrées
        String[] strings_ = new String[21];
        TYPE_ONE = decode(prepareKey(""));
        TYPE_TWO = decode(prepareKey(""));
        TYPE_THREE = decode(prepareKey(""));
        strings_[0] = decode(prepareKey(""));
        strings_[1] = decode(prepareKey(""));
        strings_[2] = decode(prepareKey(""));
        strings_[3] = decode(prepareKey(""));
        strings_[4] = decode(prepareKey(""));
        strings_[5] = decode(prepareKey(""));
        strings_[6] = decode(prepareKey(""));
        strings_[7] = decode(prepareKey(""));
        strings_[8] = decode(prepareKey(""));
        strings_[9] = decode(prepareKey(""));
        strings_[10] = decode(prepareKey(""));
        strings_[11] = decode(prepareKey(""));
        strings_[12] = decode(prepareKey(""));
        strings_[13] = decode(prepareKey(""));
        strings_[14] = decode(prepareKey(""));
        strings_[15] = decode(prepareKey(""));
        strings_[16] = decode(prepareKey(""));
        strings_[17] = decode(prepareKey(""));
        strings_[18] = decode(prepareKey(""));
        strings_[19] = decode(prepareKey(""));
        strings_[20] = decode(prepareKey(""));
        STRINGS = strings_;
    }
    
    // Déchiffrement par XOR sur une clé de 5 caractères
    private static String decode(char[] value_) {
        int length_ = value_.length;
        for (int i_ = 0; length_ > i_; i_++) {
            char c_ = value_[i_];
            int key_ = i_ % 5;
            value_[i_] = (char) (c_ ^ (key_ != 0 ? key_ != 1 ? key_ != 2 ? key_ != 3 ? 73 : 58 : 68 : 23 : 66));
        }
        return new String(value_).intern();
    }
    
    private static char[] prepareKey(String value_) {
        char[] chars_ = value_.toCharArray();
        if (chars_.length == 1) {
            chars_[0] ^= 0x49;
        }
        return chars_;
    }
}
