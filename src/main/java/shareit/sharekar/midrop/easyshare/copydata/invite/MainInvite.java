/*
 * Invite screen with three share buttons, each sending the same promotional message plus a Play
 * Store link built from appPackageName. The general button goes through a system chooser. The
 * other two aim the intent at one fixed package and start it directly, so a missing app raises
 * ActivityNotFoundException, which each method turns into a custom toast. The WhatsApp path also
 * renders the bnr drawable to a JPEG in external storage and attaches it as a stream.
 */
package shareit.sharekar.midrop.easyshare.copydata.invite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;


import shareit.sharekar.midrop.easyshare.copydata.R;

public class MainInvite extends AppCompatActivity {
    private Button btn_share_facebook;
    private Button btn_share_more;
    private Button btn_share_whatsapp;
    /**
     * Package id appended to the store link, so the shared text ends in
     * "details?id=shareit.sharefiles.filetransfer.easyshare.copydata".
     */
    private String appPackageName = "shareit.sharefiles.filetransfer.easyshare.copydata";

    /**
     * A BitmapDrawable's own bitmap is returned as is. Any other drawable is drawn onto a new
     * ARGB_8888 bitmap at its intrinsic size, which must be positive because createBitmap rejects
     * zero or negative dimensions.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        // The bounds must match the canvas before draw, because a drawable paints only within its
        // bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    /**
     * Builds a text/plain SEND intent with the message as subject and message plus link as body.
     * The user then picks any handler through a chooser titled "Invite a Friend".
     */
    private void shareApp(View.OnClickListener onClickListener) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        String str = "ShareOn is the best file sharing app I have ever used. Download and try it!";
        intent.putExtra("android.intent.extra.SUBJECT", str);
        StringBuilder sb = new StringBuilder(str);
        sb.append(" \n https://play.google.com/store/apps/details?id=");
        sb.append(appPackageName);
        intent.putExtra("android.intent.extra.TEXT", sb.toString());
        try {
            startActivity(Intent.createChooser(intent, "Invite a Friend"));
        } catch (ActivityNotFoundException unused) {
            // Reached only when no activity can take the chooser. The toast uses the custom_toast
            // layout with the text set in its tv_toast view.
            Toast toast = new Toast(this);
            toast.setDuration(Toast.LENGTH_SHORT);
            View inflate = LayoutInflater.from(this).inflate(R.layout.custom_toast, null);
            ((TextView) inflate.findViewById(shareit.sharefiles.filetransfer.easyshare.copydata.R.id.tv_toast)).setText("This app is not installed");
            toast.setView(inflate);
            toast.show();
        }
    }

    /**
     * Sends the body text only, with no subject, and addresses the com.facebook.orca package
     * directly.
     */
    private void shareAppFacebook() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.setPackage("com.facebook.orca");
        intent.putExtra("android.intent.extra.TEXT", "ShareOn is the best file sharing app I have ever used. Download and try it!");
        String str = "ShareOn is the best file sharing app I have ever used. Download and try it!";
        StringBuilder sb = new StringBuilder(str);
        sb.append(" \n https://play.google.com/store/apps/details?id=");
        sb.append(appPackageName);
        intent.putExtra("android.intent.extra.TEXT", sb.toString());
        // Without a chooser, startActivity throws ActivityNotFoundException when that package is
        // absent, and the catch below shows the toast.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast toast = new Toast(this);
            toast.setDuration(Toast.LENGTH_SHORT);
            View inflate = LayoutInflater.from(this).inflate(R.layout.custom_toast, null);
            ((TextView) inflate.findViewById(shareit.sharefiles.filetransfer.easyshare.copydata.R.id.tv_toast)).setText("Messenger has not been installed");
            toast.setView(inflate);
            toast.show();
        }
    }

    private void shareAppWhatsapp() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("*/*");
        // If the drawable is missing, the intent still goes out with text only.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.bnr, null);
        if (drawable != null) {
            Bitmap drawableToBitmap = drawableToBitmap(drawable);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (drawableToBitmap != null) {
                // Compresses to JPEG at quality 100 in memory first. The bytes then go to a fixed
                // file at the external storage root, replaced on each share, because createNewFile
                // leaves an existing file and FileOutputStream truncates it.
                drawableToBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                File file = new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append("temporary_file.jpg").toString());
                try {
                    file.createNewFile();
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        outputStream.write(byteArrayOutputStream.toByteArray());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                intent.putExtra("android.intent.extra.STREAM", Uri.parse(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg"));
            }
        }
        String str = "ShareOn is the best file sharing app I have ever used. Download and try it!";
        StringBuilder sb = new StringBuilder(str);
        sb.append(" \n https://play.google.com/store/apps/details?id=");
        sb.append(appPackageName);
        intent.putExtra("android.intent.extra.TEXT", sb.toString());
        // Limited to WhatsApp and started without a chooser, so a missing WhatsApp throws
        // ActivityNotFoundException and gets the toast below.
        intent.setPackage("com.whatsapp");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast toast = new Toast(this);
            toast.setDuration(Toast.LENGTH_SHORT);
            View inflate = LayoutInflater.from(this).inflate(R.layout.custom_toast, null);
            ((TextView) inflate.findViewById(shareit.sharefiles.filetransfer.easyshare.copydata.R.id.tv_toast)).setText("Whatsapp has not been installed");
            toast.setView(inflate);
            toast.show();
        }
    }

    /**
     * Wires the back icon to onBackPressed and each share button to its method. The layout must
     * contain all three button ids, or setting a listener throws.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_invite);
        ImageView imageView = (ImageView) findViewById(R.id.invite_nav_icon);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainInvite.this.onBackPressed();
            }
        });
        this.btn_share_whatsapp = (Button) findViewById(R.id.btn_share_whatsapp);
        this.btn_share_facebook = (Button) findViewById(R.id.btn_share_facebook);
        this.btn_share_more = (Button) findViewById(R.id.btn_share_more);
        this.btn_share_whatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainInvite.this.shareAppWhatsapp();
            }
        });
        this.btn_share_facebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainInvite.this.shareAppFacebook();
            }
        });
        this.btn_share_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainInvite.this.shareApp(this);
            }
        });
    }
}
