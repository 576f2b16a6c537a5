package app.sign;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdpdf.entity.PdfData;

import io.reactivex.rxjava3.core.y_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Sends the PDF data as the JSON request body and returns an untyped Result.
 */
public interface FileDataApi {
    @POST("lnoa/api/fileData/updateDataIos")
    y_2<Result> updateData(@Body PdfData pdfData);
}
