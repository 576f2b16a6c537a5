/*
 * Retrofit interface with one POST that uploads PdfData and returns an untyped Result as an
 * Observable.
 */
package app.sign;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdpdf.entity.PdfData;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FileDataApi {
    @POST("lnoa/api/fileData/updateDataIos")
    Observable<Result> updateData(@Body PdfData pdfData);
}
